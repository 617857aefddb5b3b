/*
 * Holds the SDK's application context, AppInfo and channel, and starts the background work once
 * GamePlatform has validated the keys. init sets up trade and tracking helpers, registers event,
 * lifecycle and upgrade listeners, starts the upgrade check and reads the channel. onGameStart,
 * run later from GamePlatform, starts the float window service, notices, float config, real-name
 * and upgrade requests. Both login methods go through prepareLogin and the account SDK.
 * LoginCallback then parses the result, saves the account and hands control to LoginFlow.
 * Lifecycle callbacks start the check service with type 0, 1 or 2 on resume, pause and stop of
 * game activities.
 */
package com.obtatec.game.offlinesdk.floatwindow.common;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.obtatec.account.sdk.itf.GioneePayAccount;
import com.obtatec.account.sdk.itf.listener.LoginResultListener;
import com.obtatec.game.offlinesdk.business.core.ActivityTracker;
import com.obtatec.game.offlinesdk.AppInfo;
import com.obtatec.game.offlinesdk.floatwindow.GamePlatform;
import com.obtatec.game.offlinesdk.floatwindow.floatwindows.FloatConfigTask;
import com.obtatec.game.offlinesdk.floatwindow.floatwindows.FloatWindowManager;
import com.obtatec.game.offlinesdk.floatwindow.floatwindows.FloatWindowService;
import com.obtatec.game.offlinesdk.floatwindow.floatview.ActivityFloatHelper;
import com.obtatec.game.offlinesdk.floatwindow.util.LifecycleHelper;
import com.obtatec.gameservice.utils.ResourceIds;
import com.obtatec.game.offlinesdk.floatwindow.login.LoginFlow;
import com.obtatec.game.offlinesdk.floatwindow.notice.NoticeManager;
import com.obtatec.game.offlinesdk.floatwindow.event.FloatWindowEventHandler;
import com.obtatec.game.offlinesdk.floatwindow.event.GameHallEventBridge;
import com.obtatec.game.offlinesdk.floatwindow.pay.GamePlayByTradeData;
import com.obtatec.game.offlinesdk.floatwindow.realname.RealNameManager;
import com.obtatec.gameservice.adaptive.ServiceLauncher;
import com.obtatec.gameservice.account.AccountUtils;
import com.obtatec.gameservice.event.CheckCallback;
import com.obtatec.gameservice.event.EventCenter;
import com.obtatec.gameservice.game.GameInfoManager;
import com.obtatec.gameservice.gameupgrade.UpgradeCache;
import com.obtatec.gameservice.gameupgrade.UpgradeInfo;
import com.obtatec.gameservice.gameupgrade.UpgradeManager;
import com.obtatec.gameservice.statistics.StatisticsAgent;
import com.obtatec.game.offlinesdk.QuitGameCallback;
import com.obtatec.gameservice.ui.QuitGameDialog;
import com.obtatec.gameservice.utils.AppForegroundManager;
import com.obtatec.gameservice.utils.ClientIdUtils;
import com.obtatec.gameservice.utils.DeviceUtils;
import com.obtatec.gameservice.utils.LogUtils;
import com.obtatec.gameservice.utils.ResourceUtils;
import com.obtatec.gameservice.utils.TaskExecutor;
import com.obtatec.gameservice.utils.ToastUtils;
import com.obtatec.gsp.GnEFloatingBoxPositionModel;
import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.util.WriteApkcomment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton. appContext and appInfo stay null until init, so login, service and quit
 * calls need init to have run.
 */
public class AccountManager {
    private static AccountManager instance;
    private Context appContext;
    /**
     * Stays empty until init reads the channel. Both login calls pass it on.
     */
    private String channel = "";
    private AppInfo appInfo;

    private AccountManager() {
    }

    /**
     * Creation is synchronized on the class, so concurrent first calls still share one manager.
     */
    public static AccountManager getInstance() {
        synchronized (AccountManager.class) {
            if (instance == null) {
                instance = new AccountManager();
            }
        }
        return instance;
    }

    public void init(Application application, AppInfo appInfo) {
        appContext = application.getApplicationContext();
        this.appInfo = appInfo;

        GamePlayByTradeData.getInstance().init(appContext, this.appInfo.getApiKey(),
                this.appInfo.getPrivateKey());
        ActivityTracker.getInstance().initWithContext(appContext, this.appInfo.getApiKey());
        // Tracking starts with whatever puuid and uname the gameservice AccountManager holds at
        // this point. saveAccount repeats this call after each successful login with the new
        // values.
        ActivityTracker.getInstance().initWithAccount(
                com.obtatec.gameservice.account.AccountManager.getInstance().getPuuid(),
                com.obtatec.gameservice.account.AccountManager.getInstance().getUname(),
                appInfo.getApiKey(),
                getAppContext().getPackageName());

        registerEventListener();
        initPlugin();
        registerLifecycleCallbacks();
        // Registered before startCheck, so the listener is in place before the check can dispatch
        // event 20.
        registerUpgradeListener();// upgrade
        UpgradeManager.getInstance().startCheck();// upgrade
        GameInfoManager.refreshGameInfo();
        // Read last in init. Until it runs, channel holds the empty default that the login calls
        // would pass on.
        channel = readChannel(appContext);
        LogUtils.logInfo("GamePlatformImpl", "渠道号:" + channel);
    }

    private void initPlugin() {
        StatisticsAgent.getInstance().onEvent("\u63d2\u4ef6\u521d\u59cb\u5316",
                "\u63d2\u4ef6\u521d\u59cb\u5316");
    }

    private String readChannel(Context context) {
        String channel = WriteApkcomment.readApkComentInfo(context);
        // A null or empty APK comment yields "W00000" as the channel.
        return TextUtils.isEmpty(channel) ? "W00000" : channel;
    }

    private void registerUpgradeListener() {
        EventCenter.register(new CheckCallback() {
            @Override
            public void onEvent(int type, Object... args) {
                // For type 20, the listener stays registered while UpgradeCache has no info, so a
                // later event 20 is handled again. Once info exists it unregisters itself and
                // shows the force-upgrade toast only if that info is forced.
                switch (type) {
                    case 20:
                        if (!UpgradeCache.getInstance().hasInfo()) {
                            LogUtils.logInfo("GamePlatformImpl", "checkGameUpgradeSilent info == null ");
                            return;
                        }

                        EventCenter.unregister(this);

                        // The info comes from the event argument. UpgradeCache only gated this
                        // branch.
                        UpgradeInfo info = (UpgradeInfo)args[0];
                        if (info.isForce()) {
                            ToastUtils.showToast(ResourceIds.string.force_upgrade_tip);
                        }
                        break;
                    default:
                        break;
                }
            }
        }, 20);
    }

    /**
     * Called on the UI thread from GamePlatform.initFloatWindow. Notice, float config and float
     * window display are queued on TaskExecutor. The service start, real-name request and upgrade
     * check are called directly. The hide flag is set before the service starts.
     */
    public void onGameStart(Activity activity) {
        showNotice();

        FloatWindowService.setHidFloatView(true);
        startFloatWindowService();
        TaskExecutor.execute(new FloatConfigTask());
        RealNameManager.getInstance().requestRealNameInfo();
        UpgradeManager.getInstance().checkUpgrade(activity, false);
        showFloatWindow(activity);
    }

    private void showNotice() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                NoticeManager.getInstance().show();
            }
        });
    }

    private void showFloatWindow(final Activity activity) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // If the helper already shows a float on this activity, a repeated onGameStart
                // adds nothing.
                if (ActivityFloatHelper.getInstance().isShown(activity)) {
                    return;
                }
                ActivityFloatHelper.getInstance().show(activity);
            }
        });
    }

    private void startFloatWindowService() {
        // Outside the main process it only logs a warning, so the service starts only from the
        // main process.
        if (!ResourceUtils.isMainProcess()) {
            LogUtils.logWarn("GamePlatformImpl", "need startFloatWindowService in MainProcess");
            return;
        }

        try {
            // The class is resolved by name at runtime. A lookup or start failure is logged and
            // swallowed, so onGameStart continues.
            Intent intent = new Intent(appContext.getApplicationContext(),
                    Class.forName("com.obtatec.game.offlinesdk.floatwindow.floatwindows." +
                    "FloatWindowService"));
            ServiceLauncher.startService(appContext, intent);
        } catch (Exception e) {
            LogUtils.logError("GamePlatformImpl", LogUtils.getCallerInfo(), e);
        }
    }

    /**
     * Null before init. GiftStore depends on that to return null.
     */
    public static Context getAppContext() {
        return getInstance().appContext;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * Passes the caller's listener with showErrorToast false. Failures reach the listener but show
     * no SDK toast.
     */
    public void loginWithGameHall(Activity activity, GamePlatform.LoginListener listener) {
        prepareLogin(activity);
        GioneePayAccount.getInstance(activity).authenticationGameHall(activity,
                appInfo.getApiKey(), new LoginCallback(false, listener),
                true, channel);
    }

    /**
     * The one-argument LoginCallback uses a no-op listener, so results are handled only inside the
     * callback. showMsg drives both the SDK's own flag and the failure toast.
     */
    public void loginStandalone(Activity activity, boolean showMsg) {
        prepareLogin(activity);
        GioneePayAccount.getInstance(appContext).authenticationForStandalone(activity,
                appInfo.getApiKey(), new LoginCallback(showMsg), showMsg, channel);
    }

    /**
     * Clears the login flag before each authentication. LoginCallback sets it true only when a
     * result arrives.
     */
    private void prepareLogin(Activity activity) {
        ActivityTracker.getInstance().track(activity);
        StatisticsAgent.getInstance().onEvent(
                "\u767b\u5f55",
                "\u767b\u5f55");
        FloatWindowService.setGspLoginFlag(false);
    }

    /**
     * Adapts the account SDK's LoginResultListener to GamePlatform.LoginListener and runs the
     * post-login steps.
     */
    private class LoginCallback implements LoginResultListener {
        private GamePlatform.LoginListener listener;
        private boolean showErrorToast;

        public LoginCallback(boolean showErrorToast) {
            // A no-op listener lets every callback call listener without a null check.
            this(showErrorToast, new GamePlatform.LoginListener() {
                @Override
                public void onSuccess(AccountInfo result) {
                }

                @Override
                public void onError(Object error) {
                }

                @Override
                public void onCancel(Object error) {
                }
            });
        }

        public LoginCallback(boolean showErrorToast, GamePlatform.LoginListener listener) {
            this.showErrorToast = showErrorToast;
            this.listener = listener;
        }

        @Override
        public void onSucess(Object success) {
            try {
                FloatWindowService.setGspLoginFlag(true);

                // The result's string form must be JSON. A parse failure clears the login flag
                // again and goes to the listener's onError instead of onSuccess.
                JSONObject json = new JSONObject(success.toString());
                AccountInfo accountInfo = new AccountInfo();
                parseAccountInfo(accountInfo, json);
                // The listener is told before saveAccount runs, so during onSuccess the
                // gameservice AccountManager still holds the previous account.
                listener.onSuccess(accountInfo);
                StatisticsAgent.getInstance().onEvent(
                        "\u767b\u5f55", "\u767b\u5f55\u5e10\u53f7\u6210\u529f");

                // The phone check picks the LoginFlow path. A valid phone number starts the forced
                // refresh. Otherwise the check may skip straight to event 1.
                boolean validPhoneNumber = AccountUtils.isPhoneNumber(accountInfo.mPhone);
                saveAccount(accountInfo);

                if (validPhoneNumber) {
                    LoginFlow.startLoginRefresh();
                } else {
                    LoginFlow.startLoginCheck();
                    LogUtils.logInfo("GamePlatformImpl", "login success");
                }
            } catch (JSONException e) {
                LogUtils.logError("GamePlatformImpl", LogUtils.getCallerInfo(), e);
                FloatWindowService.setGspLoginFlag(false);
                if (null != listener) {
                    listener.onError(e);
                }
            }
        }

        @Override
        public void onError(Object error) {
            LogUtils.logWarn("GamePlatformImpl", LogUtils.getCallerInfo()
                    + LogUtils.formatMessage(error));
            if (showErrorToast) {
                ToastUtils.showToast(ResourceIds.string.login_failed_tip);
            }
            StatisticsAgent.getInstance().onEvent(
                    "\u767b\u5f55",
                    "\u767b\u5f55\u5e10\u53f7\u5931\u8d25",
                    "\u539f\u56e0", String.valueOf(error));
            // Error and cancel both dispatch event 11, after the statistics event and before the
            // listener is called.
            EventCenter.dispatch(11);
            listener.onError(error);
        }

        @Override
        public void onCancel(Object cancel) {
            LogUtils.logInfo("GamePlatformImpl", LogUtils.getCallerInfo()
                    + LogUtils.formatMessage(0));
            if (showErrorToast) {
                ToastUtils.showToast(ResourceIds.string.login_failed_tip);
            }
            // Cancel is recorded under the same statistics keys as an error, with the cancel
            // object as the reason.
            StatisticsAgent.getInstance().onEvent(
                    "\u767b\u5f55",
                    "\u767b\u5f55\u5e10\u53f7\u5931\u8d25",
                    "\u539f\u56e0", String.valueOf(cancel));
            EventCenter.dispatch(11);
            listener.onCancel(cancel);
        }
    }

    /**
     * Maps mUserId to the old uname and mPlayerId to the uuid. Tracking is then reinitialized with
     * GnCommonConfig.sAppId rather than with AppInfo's key.
     */
    private void saveAccount(AccountInfo info) {
        String phone = info.mPhone;
        String oldUname = info.mUserId;
        String uuid = info.mPlayerId;
        com.obtatec.gameservice.account.AccountManager.getInstance().saveAccount(phone, oldUname, uuid);
        ActivityTracker.getInstance().initWithAccount(
                com.obtatec.gameservice.account.AccountManager.getInstance().getPuuid(),
                com.obtatec.gameservice.account.AccountManager.getInstance().getUname(),
                GnCommonConfig.sAppId, getAppContext().getPackageName());
    }

    /**
     * Static and independent of init, which lets GamePlatform set the position before the manager
     * is set up.
     */
    public static void setOriginPositionModel(GnEFloatingBoxPositionModel model) {
        GnCommonConfig.sOriginPositionModel = model;
    }

    /**
     * Hides the float window before showing the dialog. The back key can cancel the dialog, but a
     * touch outside it cannot.
     */
    public void showQuitDialog(Activity activity, QuitGameCallback callback) {
        FloatWindowManager.getInstance().hide();
        QuitGameDialog quitGameDialog = new QuitGameDialog(activity, callback);
        quitGameDialog.setCancelable(true);
        quitGameDialog.setCanceledOnTouchOutside(false);

        StatisticsAgent.getInstance().onEvent("\u9000\u51fa",
                "\u663e\u793a\u9000\u51fa\u6e38\u620f\u5bf9\u8bdd\u6846");
        quitGameDialog.show();
    }

    private void registerLifecycleCallbacks() {
        // Below API 14 nothing is registered, including the LifecycleHelper init.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }

        if (ResourceUtils.isFloatSupported()) {
            LifecycleHelper.getInstance().init();
        }

        ((Application) appContext).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        // The foreground counter changes for every activity, including SDK ones.
                        // Only game activities clear the background flag and start the check
                        // service.
                        AppForegroundManager.getInstance().resumeActivityIncrease();
                        if (isGameActivity(activity)) {
                            FloatWindowService.setBackground(false);
                            startCheckService(0, false);
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        AppForegroundManager.getInstance().pauseActivityIncrease();
                        if (isGameActivity(activity)) {
                            startCheckService(1, false);
                        }
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        if (isGameActivity(activity)) {
                            startCheckService(2, false);
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
    }

    private boolean isGameActivity(Activity activity) {
        // getLocalClassName drops the app package prefix, so an SDK class keeps its full name. For
        // a game package com.foo, activity com.obtatec.game.offlinesdk.X contains the SDK package
        // and is not a game activity.
        if (activity == null) {
            return false;
        }
        return !activity.getLocalClassName().contains("com.obtatec.game.offlinesdk");
    }

    private void registerEventListener() {
        EventCenter.register(new FloatWindowEventHandler(), 1, 38, 39, 40, 41, 42, 43);
        GameHallEventBridge.register(appContext);
    }

    /**
     * optString returns an empty string for a missing key, so absent fields become empty rather
     * than null. For example, {"pid":"7"} sets mPlayerId to "7" and leaves the rest empty.
     */
    public static void parseAccountInfo(AccountInfo info, JSONObject json) {
        info.mPlayerId = json.optString("pid");
        info.mToken = json.optString("token");
        info.mPhone = json.optString("tel_no");
        info.mNickName = json.optString("nickname");
        info.mUserId = json.optString("user_id");
    }

    /**
     * 启动检查服务，传入游戏与账号信息
     */
    public void startCheckService(final int type, final boolean isGspPay) {
        // Runs as a TaskExecutor task with zero delay. type is one of 0, 1 or 2 from the lifecycle
        // callbacks.
        TaskExecutor.executeDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ResourceUtils.isMainProcess()) {
                    LogUtils.logWarn("GamePlatformImpl", "need startCheckService in MainProcess");
                    return;
                }

                // Targets an explicit component in another package. Any exception while building
                // the payload or starting the service, including a missing target, is logged and
                // swallowed.
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.obtatec.gsp",
                            "com.obtatec.paycheck.GameSdkCheckService"));
                    String gamePackage = appContext.getPackageName();
                    PackageInfo gamePkgInfo = appContext.getPackageManager().getPackageInfo(
                            gamePackage, 0);

                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("apiKey", appInfo.getApiKey());
                    data.put("gamePackage", gamePackage);
                    data.put("gameVersionName", gamePkgInfo.versionName);
                    // The map holds strings only, so versionCode 12 is stored as "12".
                    data.put("gameVersionCode", "" + gamePkgInfo.versionCode);
                    data.put("version", ResourceUtils.getJarVersion());
                    data.put("uname", AccountUtils.getLoginName());
                    data.put("puuid", AccountUtils.getLoginPuuid());
                    data.put("sdkType", ResourceUtils.getSdkType());
                    data.put("sp", ResourceUtils.getSpInfo(false));
                    data.put("client_pkg", ResourceUtils.getClientPkg());
                    data.put("clientId", ClientIdUtils.getClientId());
                    data.put("brand", DeviceUtils.getBrand());

                    // HashMap is Serializable, so the whole map travels as one serializable extra.
                    intent.putExtra("data", data);
                    intent.putExtra("startType", type);
                    intent.putExtra("isGSPPay", isGspPay);
                    ServiceLauncher.startService(appContext, intent);
                } catch (Exception e) {
                    LogUtils.logError("GamePlatformImpl", LogUtils.getCallerInfo(), e);
                }
            }
        }, 0L);
    }
}
