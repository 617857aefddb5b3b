package com.obtatec.gsp;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the pay platform's payer (outside code, not rebuilt). Its callback only logs; the
 * stand-in platforms answer every payment with {@link #getPayStatus()}: unpaid ("6001") unless a test
 * has switched it with {@link #setPaidForTest(boolean)}.
 */
public class AmigoPayer {
    private static final String TAG = "AmigoPayer";
    private static final String UNPAID = "6001";
    private static final String PAID = "9000";

    private static volatile boolean sPaidForTest;

    public AmigoPayer(Activity activity) {
        Log.i(TAG, "payer for " + activity.getClass().getName());
    }

    /**
     * Test switch: true makes the stand-in platforms answer "9000" (paid). Only tests call it; nothing
     * in the SDK's code or in the example may.
     */
    public static void setPaidForTest(boolean paid) {
        sPaidForTest = paid;
    }

    /** The status the stand-in platforms answer a payment with. */
    public static String getPayStatus() {
        return sPaidForTest ? PAID : UNPAID;
    }

    /** The pay result; callers subclass it and call super before handling the result. */
    public class MyPayCallback {
        public void payEnd(String statusCode) {
            Log.i(TAG, "payEnd " + statusCode);
        }

        public void onError(Exception e) {
            Log.i(TAG, "pay error: " + e);
        }
    }
}
