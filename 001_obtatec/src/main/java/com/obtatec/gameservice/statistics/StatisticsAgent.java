/*
 * The three onEvent overloads normalise their arguments into a String-to-String map and pass it to
 * send, while beginSession and endSession map to YouJuAgent's onResume and onPause. Every call
 * fetches the app context from AccountManager at call time and wraps the library call in its own
 * catch, so exceptions from the library are logged instead of reaching the caller.
 */
package com.obtatec.gameservice.statistics;

import com.obtatec.game.offlinesdk.floatwindow.common.AccountManager;
import com.obtatec.gameservice.utils.LogUtils;
import com.youju.statistics.YouJuAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends events and session start/end to the YouJu analytics SDK with the app context. Callable
 * from any thread; a failure is logged, never thrown.
 */
public class StatisticsAgent {
    private static final String TAG = "StatisticsAgent";
    private static final StatisticsAgent sInstance = new StatisticsAgent();

    private StatisticsAgent() {
    }

    public static StatisticsAgent getInstance() {
        return sInstance;
    }

    public void onEvent(String event, String label) {
        // Even with no properties a fresh empty map is sent, never null.
        send(event, label, new HashMap<String, String>());
    }

    public void onEvent(String event, String label, String key, String value) {
        Map<String, String> params = new HashMap<String, String>();
        // A single property; a null key or value is passed through as given, since HashMap accepts
        // both.
        params.put(key, value);
        send(event, label, params);
    }

    /** Values of any type are sent as their String.valueOf text. */
    public void onEvent(String event, String label, Map<String, ?> props) {
        Map<String, String> params = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : props.entrySet()) {
            // Example: an Integer 3 becomes "3" and a null value becomes the text "null", so no
            // property value reaches the library as null.
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        send(event, label, params);
    }

    private void send(String event, String label, Map<String, String> params) {
        try {
            YouJuAgent.onEvent(AccountManager.getAppContext(), event, label, params);
        } catch (Exception e) {
            LogUtils.e(TAG, "onEvent " + event, e);
        }
    }

    /** Session start: the app came to the top. */
    public void beginSession() {
        try {
            YouJuAgent.onResume(AccountManager.getAppContext());
        } catch (Exception e) {
            LogUtils.e(TAG, "beginSession", e);
        }
    }

    /** Session end: the app left the top. */
    public void endSession() {
        try {
            YouJuAgent.onPause(AccountManager.getAppContext());
        } catch (Exception e) {
            LogUtils.e(TAG, "endSession", e);
        }
    }
}
