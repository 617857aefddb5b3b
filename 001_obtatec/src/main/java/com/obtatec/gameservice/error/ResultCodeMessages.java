/*
 * Static lookups that return user-facing failure text for payment codes, handing pay codes to
 * ErrorCode.
 */
package com.obtatec.gameservice.error;

import com.obtatec.game.offlinesdk.ErrorCode;

/**
 * Fallback texts for payment: pay result codes, and order-creation statuses other than
 * "200010000" (created).
 */
public class ResultCodeMessages {
    private ResultCodeMessages() {
    }

    /** Never null: a code without its own text gets the general failure text. */
    public static String getDescription(String code) {
        // The lookup itself is ErrorCode's; this class adds nothing to it.
        return ErrorCode.getErrorDescription(code);
    }

    /** Every refused order gets the general text. */
    public static String getErrorInfo(String status) {
        return "创建订单失败";
    }
}
