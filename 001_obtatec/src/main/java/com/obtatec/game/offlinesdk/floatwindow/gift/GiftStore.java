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

    private GiftStore(Context context) {
        prefs = context.getSharedPreferences("gameGift", Context.MODE_PRIVATE);
        markNotFirstTime();
    }

    /**
     * Returns null until AccountManager.init2 has stored the application context, so callers must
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

    public boolean isFirstTime() {
        return prefs.getBoolean("firstTime", true);
    }

    public void markNotFirstTime() {
        prefs.edit().putBoolean("firstTime", false).apply();
    }
}
