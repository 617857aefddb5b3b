/*
 * Gives the SDK one shared place for main-thread work and for the resumed activity. The instance
 * exists from class load. initWithContext hooks the Application's lifecycle so that resume and
 * pause keep the top activity current, and track can also set it directly. post, postNow, runOnUi
 * and cancel all go through the same main-looper Handler, so cancelling or restarting a runnable
 * works only when the very same Runnable object is passed each time.
 */
package com.obtatec.game.offlinesdk.business.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Knows the activity on top (the resumed one) and owns the one main-looper Handler that the SDK's
 * view work is posted on, so a runnable posted here can be cancelled here.
 */
public class ActivityTracker {
    private static final ActivityTracker sInstance = new ActivityTracker();

    /**
     * Bound to the main looper explicitly, so the tracker works even if it is first touched from a
     * worker thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by the lifecycle callbacks on the main thread and read from any thread; volatile
     * makes the latest value visible without locking.
     */
    private volatile Activity mTopActivity;
    private Context mContext;
    private String mApiKey;
    private String mPuuid;
    private String mUname;
    private String mAppKey;
    private String mPackageName;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return sInstance;
    }

    /** Records the activity as the one on top, until it pauses or another one resumes. */
    public void track(Activity activity) {
        mTopActivity = activity;
    }

    /** Null while no activity is resumed. */
    public Activity getTopActivity() {
        return mTopActivity;
    }

    /**
     * Keeps the top activity up to date from the application's lifecycle from now on. The context
     * must belong to the Application.
     */
    public void initWithContext(Context context, String apiKey) {
        mContext = context;
        mApiKey = apiKey;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        mTopActivity = activity;
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        // Cleared only if the pausing activity is still the recorded one, so a
                        // pause that arrives after another activity resumed leaves the newer one
                        // in place.
                        if (mTopActivity == activity) {
                            mTopActivity = null;
                        }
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

    /** The account the session runs under; set at init and again after each login. */
    public void initWithAccount(String puuid, String uname, String appKey, String packageName) {
        mPuuid = puuid;
        mUname = uname;
        mAppKey = appKey;
        mPackageName = packageName;
    }

    /** Runs the runnable on the main thread after ms milliseconds. */
    public void post(Runnable runnable, long ms) {
        mHandler.postDelayed(runnable, ms);
    }

    /** Drops a pending copy of the runnable, then runs it on the main thread at once. */
    public void postNow(Runnable runnable) {
        // Removing first means a runnable that re-posts itself, such as a countdown tick, keeps a
        // single chain instead of gaining a second one.
        mHandler.removeCallbacks(runnable);
        runOnUi(runnable);
    }

    public void cancel(Runnable runnable) {
        // Removes only pending posts of this exact object on this Handler; nothing happens if none
        // is queued.
        mHandler.removeCallbacks(runnable);
    }

    /** Runs the runnable now when on the main thread, otherwise posts it there. */
    public void runOnUi(Runnable runnable) {
        // On the main thread the runnable runs before this returns, inside any lock the caller
        // holds.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}
