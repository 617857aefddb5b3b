/*
 * A singleton around YouJuAgent that always passes GamePlatformImpl's application context. Both
 * send overloads go through onEvent, with an empty map or a one-entry map. youjuOnResume and
 * youjuOnPause mark the start and end of a session and should be called in pairs.
 */
package com.obtatec.game.offlinesdk.statis;

import com.obtatec.game.offlinesdk.common.GamePlatformImpl;
import com.obtatec.game.offlinesdk.utils.LogUtils;
import com.youju.statistics.YouJuAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends events and session start/end to the YouJu analytics SDK. Callable from any thread; a
 * failure in the analytics SDK is logged, never thrown.
 */
public class StatisHelper {
    private static final String TAG = "StatisHelper";
    private static final StatisHelper sInstance = new StatisHelper();

    private StatisHelper() {
    }

    public static StatisHelper getInstance() {
        return sInstance;
    }

    public void send(String event, String label) {
        // An empty map rather than null is passed, so YouJuAgent always receives a map.
        onEvent(event, label, new HashMap<String, String>());
    }

    public void send(String event, String label, String key, String value) {
        Map<String, String> params = new HashMap<String, String>();
        // Exactly one parameter per call; a null key or value is passed on as it is.
        params.put(key, value);
        onEvent(event, label, params);
    }

    private void onEvent(String event, String label, Map<String, String> params) {
        try {
            YouJuAgent.onEvent(GamePlatformImpl.getAppContext(), event, label, params);
        } catch (Exception e) {
            LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
        }
    }

    /** Session start: the game came to the top. */
    public void youjuOnResume() {
        try {
            YouJuAgent.onResume(GamePlatformImpl.getAppContext());
        } catch (Exception e) {
            LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
        }
    }

    /** Session end: the game left the top. */
    public void youjuOnPause() {
        try {
            YouJuAgent.onPause(GamePlatformImpl.getAppContext());
        } catch (Exception e) {
            LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
        }
    }
}
