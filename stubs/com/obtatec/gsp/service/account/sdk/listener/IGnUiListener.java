package com.obtatec.gsp.service.account.sdk.listener;

import org.json.JSONObject;

/**
 * Stand-in for the account platform's sign-in listener (outside code, not rebuilt). Called on the
 * main thread; onComplete gets the account as JSON with "tn" (phone), "u" (uuid) and "pid" (player id).
 */
public interface IGnUiListener {
    void onComplete(JSONObject account);

    void onCancel();

    void onError(Exception e);
}
