package com.obtatec.gsp.service.account.sdk.listener;

/**
 * Stand-in for the account platform's IGetPlayerIdListener (outside code, not rebuilt). The SDK only takes it as a
 * parameter and never calls it, so it declares nothing.
 */
public interface IGetPlayerIdListener {
}
