/*
 * Gives gameservice code one entry point to the context and the top activity. It forwards to
 * AccountManager and ActivityTracker rather than keeping copies.
 */
package com.obtatec.gameservice;

import android.app.Activity;
import android.content.Context;

import com.obtatec.game.offlinesdk.business.core.ActivityTracker;
import com.obtatec.game.offlinesdk.floatwindow.common.AccountManager;

/**
 * The application context and the resumed activity, for gameservice code. Both are null before
 * the SDK's init.
 */
public class AppContextProvider {
    /**
     * Eager singleton with no fields, so every call reads the current values.
     */
    private static final AppContextProvider sInstance = new AppContextProvider();

    private AppContextProvider() {
    }

    public static AppContextProvider getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return AccountManager.getAppContext();
    }

    /** Null while no activity of the app is resumed. */
    public Activity getCurrentActivity() {
        return ActivityTracker.getInstance().getTopActivity();
    }
}
