/*
 * Runs a fetch as a template. run calls the subclass's getDataFromNet on whatever thread executes
 * it, then sends the text to onRequestSuccess or onRequestFailed based on isRequestSuccess. It
 * calls onFinish after whichever hook ran, and every hook does nothing unless overridden.
 */
package com.obtatec.game.offlinesdk.utils;

public abstract class DataRequester implements Runnable {

    @Override
    public void run() {
        String resultData = getDataFromNet();
        if (isRequestSuccess(resultData)) {
            onRequestSuccess(resultData);
        } else {
            onRequestFailed(resultData);
        }
        onFinish();
    }

    protected abstract String getDataFromNet();

    protected void onRequestSuccess(final String result) {
    }

    protected void onRequestFailed(final String result) {
    }

    protected void onFinish() {
    }

    protected boolean isRequestSuccess(String data) {
        if (data == null) {
            return false;
        }
        // Null fails and an empty string passes. Any other text passes only if it contains a sign
        // marker, so "{}" fails.
        return data.isEmpty() || hasGioneeSign(data);
    }

    public static boolean hasGioneeSign(String jsonInfo) {
        return jsonInfo != null
                && (jsonInfo.contains(JsonConstant.JSON_SIGN)
                 || jsonInfo.contains(JsonConstant.JSON_GAME_HALL_SIGN));
    }

}
