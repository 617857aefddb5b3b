/*
 * Turns the two pay codes that the 001 pay flow raises on its own into texts from ErrorCode, and
 * answers null for every other code.
 */
package com.obtatec.game.offlinesdk.floatwindow;

import com.obtatec.game.offlinesdk.ErrorCode;

/**
 * Texts for the pay codes that the 001 pay flow reports itself: 6001 (the user left payment) and
 * 7000 (payment or pay-time login failed). The texts are 002's {@link ErrorCode} table.
 */
public final class PayErrorMessages {
    private static final String CANCEL_PAY = "6001";
    private static final String PAY_EXCEPTION = "7000";

    private PayErrorMessages() {
    }

    /**
     * Null for any other code, so that GamePlayByTradeData falls back to ResultCodeMessages.
     */
    public static String getMessage(String code) {
        if (CANCEL_PAY.equals(code) || PAY_EXCEPTION.equals(code)) {
            // Both codes share one lookup, so the text is whatever ErrorCode holds for that code.
            return ErrorCode.getErrorDescription(code);
        }
        return null;
    }
}
