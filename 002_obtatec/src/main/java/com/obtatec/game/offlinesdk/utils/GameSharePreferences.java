/*
 * Keeps one private SharedPreferences file behind a lazily built singleton. The first getInstance
 * call takes its context from GamePlatformImpl.getAppContext(), and every later call returns that
 * same store. Each put goes through apply(), which updates the in-memory map at once and writes to
 * disk later. A get right after a put therefore already sees the new value, even though the file
 * may not be written yet.
 */
package com.obtatec.game.offlinesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtatec.game.offlinesdk.common.GamePlatformImpl;

/**
 * The SDK's persistent key-value store, one SharedPreferences file. Needs init to have run
 * (the context comes from GamePlatformImpl). Safe to write from a worker thread and read on the
 * main thread.
 */
public class GameSharePreferences {
    private static final String FILE_NAME = "gameSdkPreferences";
    /**
     * Set once and never replaced, so a store built from a stale context stays until something
     * clears this field, as FloatWindowTest does by reflection.
     */
    private static GameSharePreferences sInstance;
    private final SharedPreferences mPreferences;

    private GameSharePreferences(Context context) {
        mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads that call first at the same moment cannot build two stores over
     * the same file.
     */
    public static synchronized GameSharePreferences getInstance() {
        if (sInstance == null) {
            sInstance = new GameSharePreferences(GamePlatformImpl.getAppContext());
        }
        return sInstance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() does not report a failed disk write, so a put gives the caller no error.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }
}
