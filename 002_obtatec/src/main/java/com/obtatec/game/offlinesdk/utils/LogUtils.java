/*
 * Routes SDK log lines to logcat behind a debug switch that starts off. The switch changes only
 * when loadInitConfigs copies Utils.isTestEnv(), so debug and verbose calls made before that are
 * dropped.
 */
package com.obtatec.game.offlinesdk.utils;

import android.util.Log;

/**
 * Logcat wrapper. Debug and verbose lines are written only when the debug switch is on, which
 * {@link #loadInitConfigs()} sets from the test-environment flag; errors are always written.
 * Needs no context, so it works before init.
 */
public class LogUtils {
    /**
     * volatile, so a switch set on one thread is seen by logging calls on other threads.
     */
    private static volatile boolean sDebug = false;

    public static void loadInitConfigs() {
        sDebug = Utils.isTestEnv();
    }

    public static void logd(String tag, String msg) {
        if (sDebug) {
            // String.valueOf turns a null message into the text "null", just as the loge variants
            // do.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void logv(String tag, String msg) {
        if (sDebug) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    /** msg may be null (callers pass Exception.getMessage()); logcat refuses a null message. */
    public static void loge(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void loge(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    /**
     * Returns the name of the method that calls this one.
     */
    public static String getFunctionName() {
        // Element 0 of a fresh Throwable's trace is getFunctionName itself and element 1 is its
        // caller. For example, a call from WindowManagerHelper.addView yields "addView".
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // The length check keeps a trace that the VM left short from throwing
        // ArrayIndexOutOfBoundsException.
        return trace.length > 1 ? trace[1].getMethodName() : "";
    }
}
