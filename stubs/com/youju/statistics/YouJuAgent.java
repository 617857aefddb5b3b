/*
 * Each call only writes one info log line with the context's package name.
 */
package com.youju.statistics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics SDK (outside code, not rebuilt): records each call as one log line.
 */
public class YouJuAgent {
    private static final String TAG = "YouJuAgent";

    private YouJuAgent() {
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getPackageName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getPackageName());
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, String> params) {
        Log.i(TAG, "onEvent " + context.getPackageName() + " " + eventId + " " + label + " " + params);
    }
}
