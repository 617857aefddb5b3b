/*
 * Static entry point a game uses to initialize the SDK, log in, request the float window
 * permission, forward activity results and show the quit dialog. Initialization goes through
 * initializeCore, which sets up the AccountManager singleton and the floating box position once,
 * then sets the shared initialized flag. Each public action after that checks the flag. When the
 * flag is false it shows a not-initialized toast and returns instead of proceeding. The
 * Activity-based init does its work in a UI-thread block that runs the core first, so the float
 * window start and permission request that follow see the flag already set.
 */
package com.obtatec.game.offlinesdk.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.obtatec.game.offlinesdk.AppInfo;
import com.obtatec.game.offlinesdk.business.core.ActivityTracker;
import com.obtatec.game.offlinesdk.floatwindow.common.AccountInfo;
import com.obtatec.game.offlinesdk.floatwindow.common.AccountManager;
import com.obtatec.game.offlinesdk.QuitGameCallback;
import com.obtatec.gameservice.utils.AppForegroundManager;
import com.obtatec.gameservice.utils.PermissionHelper;
import com.obtatec.gameservice.utils.ResourceUtils;
import com.obtatec.gsp.GnEFloatingBoxPositionModel;

public class GamePlatform {
    /**
     * Set only by initializeCore. Once true, later init calls return without redoing work.
     * isInitialized reads it without taking the class lock.
     */
    private static boolean initialized = false;

    private GamePlatform() {
    }

    public interface LoginListener {
        public void onSuccess(AccountInfo result);

        public void onError(Object error);

        public void onCancel(Object error);
    }

    /**
     * Runs the same checks as the three-argument overload, then delegates with the LEFT_TOP
     * position.
     */
    public static synchronized void init(final Activity activity,
            final AppInfo appInfo) {
        if (null == activity || activity.isDestroyed()) {
            throw new RuntimeException("param activity illegal");
        }
        if (null == appInfo || TextUtils.isEmpty(appInfo.getApiKey())
                || TextUtils.isEmpty(appInfo.getPrivateKey())) {
            throw new RuntimeException("param appInfo illegal");
        }
        init(activity, appInfo, GnEFloatingBoxPositionModel.LEFT_TOP);
    }

    public static synchronized void init(final Activity activity,
            final AppInfo appInfo, final GnEFloatingBoxPositionModel position) {
        if (null == activity || activity.isDestroyed()) {
            throw new RuntimeException("param activity illegal");
        }
        if (null == appInfo || TextUtils.isEmpty(appInfo.getApiKey())
                || TextUtils.isEmpty(appInfo.getPrivateKey())) {
            throw new RuntimeException("param appInfo illegal");
        }

        // An already-initialized SDK returns here before posting anything, so the float window
        // start and permission request happen only on the first init through an Activity.
        if (initialized) {
            return;
        }

        // runOnUiThread runs the block at once when called on the UI thread and posts it
        // otherwise. From a background thread, this method can return before initialization has
        // happened.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppForegroundManager.getInstance().resumeActivityIncrease();
                // Must come before initFloatWindow and requestFloatWindowsPermission. Both return
                // early with a toast while the flag is still false.
                initializeCore(activity.getApplication(), appInfo, position);
                initFloatWindow(activity);
                requestFloatWindowsPermission(activity);
            }
        });
    }

    /**
     * The flag check under the class lock stops AccountManager.init from running twice when both
     * the Application and the Activity init paths are used.
     */
    private static synchronized void initializeCore(Application application,
            AppInfo appInfo, GnEFloatingBoxPositionModel position) {
        if (initialized) {
            return;
        }

        AccountManager.getInstance().init(application, appInfo);
        setFloatBoxPosition(position);
        initialized = true;
    }

    /**
     * Runs the core synchronously on the caller's thread and always uses LEFT_TOP. It skips the
     * float window start and the permission request that the Activity path performs.
     */
    public static synchronized void init(Application application,
            AppInfo appInfo) {
        if (null == application) {
            throw new RuntimeException("param application illegal");
        }
        if (null == appInfo || TextUtils.isEmpty(appInfo.getApiKey())
                || TextUtils.isEmpty(appInfo.getPrivateKey())) {
            throw new RuntimeException("param appInfo illegal");
        }

        initializeCore(application, appInfo, GnEFloatingBoxPositionModel.LEFT_TOP);
    }

    public static void loginAccount(final Activity activity,
            final LoginListener loginListener) {
        if (null == activity || activity.isDestroyed()) {
            throw new RuntimeException("para activity is not available");
        }
        // An uninitialized SDK shows a toast rather than throwing, so the listener gets no
        // callback at all.
        if (rejectIfNotInitialized(activity)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                AccountManager.getInstance().loginWithGameHall(activity, loginListener);
            }
        });
    }

    public static void requestFloatWindowsPermission(final Activity activity) {
        if (null == activity || activity.isDestroyed()) {
            throw new RuntimeException("para activity is not available");
        }
        if (rejectIfNotInitialized(activity)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                PermissionHelper.requestPermission(activity);
            }
        });
    }

    /**
     * Called only from the init block, after initializeCore has set the flag. It tracks the
     * activity before handing off to AccountManager.onGameStart on the UI thread.
     */
    private static void initFloatWindow(final Activity activity) {
        if (null == activity || activity.isDestroyed()) {
            throw new RuntimeException("para activity is not available");
        }
        if (rejectIfNotInitialized(activity)) {
            return;
        }

        ActivityTracker.getInstance().track(activity);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AccountManager.getInstance().onGameStart(activity);
            }
        });
    }

    /**
     * Passes the result unchanged to PermissionHelper. Before initialization it only shows the
     * toast.
     */
    public static void onActivityResult(Activity activity, int requestCode,
            int resultCode, Intent data) {
        if (null == activity || activity.isDestroyed()) {
            throw new RuntimeException("para activity is not available");
        }
        if (rejectIfNotInitialized(activity)) {
            return;
        }
        PermissionHelper.handleActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Writes the position into a global config field through AccountManager, which does not need
     * AccountManager.init to have run.
     */
    private static void setFloatBoxPosition(GnEFloatingBoxPositionModel positionModel) {
        AccountManager.setOriginPositionModel(positionModel);
    }

    public static void quitGame(final Activity activity, final QuitGameCallback callback) {
        if (null == activity || activity.isDestroyed()) {
            throw new RuntimeException("para activity is not available");
        }
        if (rejectIfNotInitialized(activity)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AccountManager.getInstance().showQuitDialog(activity, callback);
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns true when the caller must stop. As a side effect it shows the toast on the given
     * activity.
     */
    private static boolean rejectIfNotInitialized(Activity activity) {
        if (!isInitialized()) {
            ResourceUtils.showNotInitToast(activity);
            return true;
        }
        return false;
    }
}
