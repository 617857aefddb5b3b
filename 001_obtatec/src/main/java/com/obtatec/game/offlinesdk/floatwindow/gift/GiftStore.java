package com.obtatec.game.offlinesdk.floatwindow.gift;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtatec.game.offlinesdk.floatwindow.common.AccountManager;

/**
 * Singleton over the private preferences file "gameGift".
 */
public class GiftStore {
    private static GiftStore instance;
    private SharedPreferences prefs;
    private final boolean firstTime;

    private GiftStore(Context context) {
        prefs = context.getSharedPreferences("gameGift", Context.MODE_PRIVATE);
        firstTime = prefs.getBoolean("firstTime", true);
        markNotFirstTime();
    }

    /**
     * Returns null until AccountManager.init has stored the application context, so callers must
     * check for null.
     */
    public static synchronized GiftStore getInstance() {
        Context context = AccountManager.getAppContext();
        if (null == context) {
            return null;
        }
        if (null == instance) {
            instance = new GiftStore(context);
        }
        return instance;
    }

    /** True through the first run after install: the flag is stored as read at creation. */
    public boolean isFirstTime() {
        return firstTime;
    }

    public void markNotFirstTime() {
        prefs.edit().putBoolean("firstTime", false).apply();
    }
}
