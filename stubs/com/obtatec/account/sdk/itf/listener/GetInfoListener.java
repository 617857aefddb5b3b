package com.obtatec.account.sdk.itf.listener;

/**
 * Stand-in for the account SDK's account-info listener (outside code; sign-in is not rebuilt).
 */
public interface GetInfoListener {
    /** info.toString() is the account JSON, with the same keys as a sign-in answer. */
    void onSucess(Object info);

    void onError(Object error);
}
