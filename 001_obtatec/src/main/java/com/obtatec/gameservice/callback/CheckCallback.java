/*
 * Single-method callback: the first argument is the result code, and the rest are optional extras.
 */
package com.obtatec.gameservice.callback;

/**
 * The result of a check the SDK runs for its caller (e.g. the login check before payment): a
 * result code and its arguments.
 */
public interface CheckCallback {
    void onCallback(int what, Object... arg1);
}
