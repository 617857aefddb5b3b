package com.obtatec.game.offlinesdk;

/**
 * Result of GamePlatform.pay, always delivered on the main thread.
 */
public interface PayCallback {

    /**
     * 支付成功
     */
    public void onSuccess();

    /**
     * 支付失败或取消，statusCode为状态码，description为对应的描述
     */
    public void onFail(String statusCode, String description);
}
