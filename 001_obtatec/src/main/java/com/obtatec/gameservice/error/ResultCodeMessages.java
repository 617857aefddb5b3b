package com.obtatec.gameservice.error;

import com.obtatec.game.offlinesdk.ErrorCode;

/**
 * Fallback texts for payment: pay result codes, and order-creation statuses other than
 * "200010000" (created).
 */
public class ResultCodeMessages {
    /** The order server refused the order because a field was missing. */
    private static final String ORDER_INCOMPLETE = "200010001";

    private ResultCodeMessages() {
    }

    /** Never null: a code without its own text gets the general failure text. */
    public static String getDescription(String code) {
        return ErrorCode.getErrorDescription(code);
    }

    public static String getErrorInfo(String status) {
        if (ORDER_INCOMPLETE.equals(status)) {
            return "订单信息不完整";
        }
        return "创建订单失败";
    }
}
