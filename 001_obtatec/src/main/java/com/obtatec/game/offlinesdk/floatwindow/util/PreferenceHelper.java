/*
 * Wraps one SharedPreferences file for boolean flags. It is created on first use from the stored
 * application context and shared afterwards.
 */
package com.obtatec.game.offlinesdk.floatwindow.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtatec.game.offlinesdk.floatwindow.common.AccountManager;

/**
 * Singleton over the SDK's private preferences file "gameSdkPreferences".
 */
public class PreferenceHelper {
    private static PreferenceHelper instance;
    private final SharedPreferences prefs;

    private PreferenceHelper(Context context) {
        prefs = context.getSharedPreferences("gameSdkPreferences", Context.MODE_PRIVATE);
    }

    /**
     * Returns null until AccountManager.init has stored the application context, like GiftStore.
     */
    public static synchronized PreferenceHelper getInstance() {
        Context context = AccountManager.getAppContext();
        // No instance is cached while the context is missing, so a later call after init still
        // succeeds; callers must handle null.
        if (null == context) {
            return null;
        }
        if (null == instance) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk asynchronously, but the new value is visible to getBoolean at once.
        prefs.edit().putBoolean(key, value).apply();
    }
}
