package com.obtatec.account.sdk.itf.listener;

/**
 * Stand-in for the account SDK's sign-in listener (outside code; sign-in is not rebuilt). The
 * spelling "onSucess" is the one the callers implement.
 */
public interface LoginResultListener {
    /** result.toString() is the account JSON ("pid", "token", "tel_no", "nickname", "user_id"). */
    void onSucess(Object result);

    void onError(Object error);

    void onCancel(Object cancel);
}
