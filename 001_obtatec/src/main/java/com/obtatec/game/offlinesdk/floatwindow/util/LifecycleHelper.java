/*
 * Registers a single Application lifecycle callback that, on every activity resume, asks
 * ActivityFloatHelper to attach its float view; all the other callbacks are empty. The registered
 * flag is checked and set under the singleton's lock. It keeps a second init from adding a second
 * callback, which would attach twice on each resume.
 */
package com.obtatec.game.offlinesdk.floatwindow.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.obtatec.game.offlinesdk.floatwindow.common.AccountManager;
import com.obtatec.game.offlinesdk.floatwindow.floatview.ActivityFloatHelper;

/**
 * Keeps the per-activity float view on the game's screens: once the game has started, every
 * activity that resumes without one gets it. The view leaves with its activity, so nothing is
 * detached by hand. The top activity itself is tracked by ActivityTracker.
 */
public class LifecycleHelper {
    private static LifecycleHelper instance;
    /**
     * Only ever goes from false to true; the callback is never unregistered for the life of the
     * process.
     */
    private boolean registered = false;

    public static synchronized LifecycleHelper getInstance() {
        if (null == instance) {
            instance = new LifecycleHelper();
        }
        return instance;
    }

    /**
     * Needs the application context stored by AccountManager.init. Registers once, whoever calls
     * first: AccountManager where overlays are allowed, else the first per-activity float view.
     */
    public synchronized void init() {
        // Checked under the same lock as the write below, so two threads calling init together
        // still register only once.
        if (registered) {
            return;
        }
        registered = true;
        ((Application) AccountManager.getAppContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityResumed(Activity activity) {
                        // Runs on the main thread at every resume, not only the first, so
                        // returning to an activity calls attach again.
                        ActivityFloatHelper.getInstance().attach(activity);
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
    }
}
