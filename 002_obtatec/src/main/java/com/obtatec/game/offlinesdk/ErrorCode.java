/*
 * Maps string pay status codes to fixed Chinese descriptions. Each comparison calls equals on the
 * constant, so a null statusCode matches none of them and gets the general text.
 */
package com.obtatec.game.offlinesdk;

/**
 * Descriptions for the pay status codes passed to PayCallback.onFail.
 */
public final class ErrorCode {
    /** 用户在二次确认页面取消支付 */
    private static final String CANCEL_PAY = "6001";
    /** 未知错误，如创建订单异常 */
    private static final String UNKNOWN_ERROR = "6002";
    /** 支付过程中出现异常 */
    private static final String PAY_EXCEPTION = "7000";

    /**
     * Not instantiable; the class holds only the static lookup.
     */
    private ErrorCode() {
    }

    /**
     * Never returns null: a code without its own text gets the general failure text.
     */
    public static String getErrorDescription(String statusCode) {
        // Exact string match only; for example "6001" gives the cancel text, while " 6001" or 6001
        // sent as another code falls through to 支付失败.
        if (CANCEL_PAY.equals(statusCode)) {
            return "用户取消支付";
        } else if (UNKNOWN_ERROR.equals(statusCode)) {
            return "未知错误，创建订单失败";
        } else if (PAY_EXCEPTION.equals(statusCode)) {
            return "支付过程中出现异常";
        }
        return "支付失败";
    }
}
