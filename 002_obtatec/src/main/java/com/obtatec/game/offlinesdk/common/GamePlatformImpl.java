/*
 * Acts as the single entry point that routes game calls to a platform proxy chosen at init time,
 * and adds its own UI around payment, login and plugin setup. init must run first: it stores the
 * application context and AppInfo, builds the proxy from the pay mode and registers Activity
 * tracking, and the delegating methods all dereference that proxy. A payment goes pay → checkPay →
 * an optional method-choice dialog → checkout, which hands off to a fresh GamePayer. A main-looper
 * Handler lets callbacks from any thread reach dialogs and game callbacks on the UI thread.
 * mActivity holds the most recently resumed or logging-in Activity.
 */
package com.obtatec.game.offlinesdk.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.obtatec.game.offlinesdk.AppInfo;
import com.obtatec.game.offlinesdk.ErrorCode;
import com.obtatec.game.offlinesdk.GamePlatform;
import com.obtatec.game.offlinesdk.InitPluginCallback;
import com.obtatec.game.offlinesdk.OrderInfo;
import com.obtatec.game.offlinesdk.PayCallback;
import com.obtatec.game.offlinesdk.QuitGameCallback;
import com.obtatec.game.offlinesdk.floatwindows.FloatWindowService;
import com.obtatec.game.offlinesdk.floatwindows.FloatWindowsManager;
import com.obtatec.game.offlinesdk.floatwindows.PopupManager;
import com.obtatec.game.offlinesdk.listener.GameListener;
import com.obtatec.game.offlinesdk.listener.GameListenerManager;
import com.obtatec.game.offlinesdk.lotterydraw.LotteryDrawManager;
import com.obtatec.game.offlinesdk.net.NetworkUtil;
import com.obtatec.game.offlinesdk.realname.RealNameManager;
import com.obtatec.game.offlinesdk.statis.StatisHelper;
import com.obtatec.game.offlinesdk.upgrade.MessageDialog;
import com.obtatec.game.offlinesdk.upgrade.PayDialog;
import com.obtatec.game.offlinesdk.upgrade.PluginManager;
import com.obtatec.game.offlinesdk.upgrade.QuitDialog;
import com.obtatec.game.offlinesdk.upgrade.WaittingDialog;
import com.obtatec.game.offlinesdk.utils.Constant;
import com.obtatec.game.offlinesdk.utils.LogUtils;
import com.obtatec.gsp.AmigoPayer;
import com.obtatec.gsp.GnEFloatingBoxPositionModel;
import com.obtatec.gsp.GnOrderInfo;
import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.data.GnInstanllPackageInfo;
import com.obtatec.gsp.service.account.sdk.listener.IGnCreateOrderListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnInstallListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;
import com.obtatec.gsp.service.promotion.GnPromotionCallback;
import com.obtatec.gsp.standalone.CreateOrderForStandalone;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePlatformImpl {
    private static final String TAG = "GamePlatformImpl";
    /**
     * Loaded by name in startFloatWindowService; a failed lookup there is caught and logged, so
     * init still completes.
     */
    private static final String FLOAT_WINDOW_SERVICE_CLASS_NAME = "com.obtatec.game.offlinesdk.floatwindows.FloatWindowService";

    /**
     * Passed to the platform's loginAccount; the matching result can be handed back to the
     * platform through onActivityResult below.
     */
    private static final int LOGIN_REQUEST_CODE = 111;

    /**
     * JSON keys read from the login result in getUserInfo: the player id, the phone number (stored
     * as the account) and the uuid.
     */
    private static final String PLAYER_ID = "pid";
    private static final String PHONE = "tn";
    private static final String UUID = "u";

    private Context mAppContext;
    private GamePlatformProxy mPlatformProxy;
    /**
     * Set by loginAccountAuto and replaced on every onActivityResumed, so it follows the latest
     * foreground Activity; it is null until one of those runs.
     */
    private Activity mActivity;
    private AppInfo mAppInfo;

    private static GamePlatformImpl sInstance;
    /**
     * Bound to the main looper, so post, postDelayed and removeCallbacks run or cancel work on the
     * UI thread whichever thread calls them.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    private GamePlatformImpl() {
    }

    /**
     * Lazily creates the single instance under the class lock; the proxies use the same monitor
     * for their static platform singletons.
     */
    public static GamePlatformImpl getInstance() {
        synchronized (GamePlatformImpl.class) {
            if (sInstance == null)
                sInstance = new GamePlatformImpl();
        }
        return sInstance;
    }

    public void init(Context context, AppInfo appInfo) {
        mAppContext = context;
        mAppInfo = appInfo;

        // GamePlatformFactory picks the concrete GamePlatformProxy from AppInfo's pay mode. A
        // second init builds a new proxy, but the subclasses' static platform objects are reused.
        mPlatformProxy = GamePlatformFactory.createGamePlatform(appInfo.getPayMode());

        mPlatformProxy.init(context, appInfo);

        startFloatWindowService();
        StatisHelper.getInstance().send("插件初始化", "插件初始化");

        LogUtils.loadInitConfigs();

        addActivityLifecycleCallbacks();
    }

    /**
     * Starts the float window service with an explicit Intent built from the application context.
     * Any failure, including the class lookup, is logged and swallowed.
     */
    private void startFloatWindowService() {
        try {
            Intent serviceIntent = new Intent(mAppContext.getApplicationContext(),
                    Class.forName(FLOAT_WINDOW_SERVICE_CLASS_NAME));
            mAppContext.startService(serviceIntent);
        } catch (Exception e) {
            LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
        }
    }

    /**
     * Static shortcut for code that holds no instance; it returns null until init has run.
     */
    public static Context getAppContext() {
        return getInstance().mAppContext;
    }

    public void pay(final Activity activity, final OrderInfo orderInfo, final PayCallback payCallback) {
        // The pay method is read for statistics before any dialog can change it, so it records the
        // method the game asked for.
        StatisHelper.getInstance().send("支付", "支付", "支付方式", String.valueOf(orderInfo.getPayMethod()));
        checkPay(activity, orderInfo, payCallback);
    }

    private void checkPay(final Activity activity, final OrderInfo orderInfo, final PayCallback payCallback) {

        // The chooser appears only when the order has no method and the pay mode is not NORMAL.
        // For example, an unspecified method with mode NORMAL goes straight to checkout with the
        // method still unspecified.
        if (GamePlatform.PAY_METHOD_UNSPECIFIED == orderInfo.getPayMethod() &&
                mAppInfo.getPayMode() != AppInfo.PayMode.NORMAL) {
            showPayMethodDialog(activity, orderInfo, payCallback);
        } else {
            checkout(activity, orderInfo, payCallback);
        }
    }

    /**
     * The values set here are PAY_METHOD_ALIPAY and PAY_METHOD_WECHAT, the only ids
     * GamePlatformSpecific maps to a channel.
     */
    private void showPayMethodDialog(final Activity activity, final OrderInfo orderInfo, final PayCallback payCallback) {
        final PayDialog dialog = new PayDialog(activity, orderInfo);
        dialog.setAlipay(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                orderInfo.setPayMethod(GamePlatform.PAY_METHOD_ALIPAY);
                checkout(activity, orderInfo, payCallback);
            }
        });
        dialog.setWechatPay(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                orderInfo.setPayMethod(GamePlatform.PAY_METHOD_WECHAT);
                checkout(activity, orderInfo, payCallback);
            }
        });

        // Message payment is offered only when the order carries its own callback. That path hands
        // control to the callback and never reaches checkout or payCallback.
        if (null != orderInfo.getMessagePayCallback()) {
            dialog.setMessagePay(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                    orderInfo.getMessagePayCallback().onCallback();

                }
            });
        }

        // Closing the chooser does not fail the payment at once; showCancelPayDialog asks for
        // confirmation first.
        dialog.setCloseIconButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                showCancelPayDialog(activity, orderInfo, payCallback);
            }
        });
        // Back press and outside taps are disabled, so the dialog ends only through one of its
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The continue button re-enters checkPay, which shows the chooser again because the close path
     * never set the order's method. The cancel button reports failure code 6001 to the caller.
     */
    private void showCancelPayDialog(final Activity activity, final OrderInfo orderInfo, final PayCallback callback) {
        final MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
                checkPay(activity, orderInfo, callback);

                StatisHelper.getInstance().send("2_退出支付二次确认页面", "点击继续支付");
            }
        });
        messageDialog.setNegativeButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
                // The failure callback is posted to the main handler, so it runs on the UI thread
                // after the click handler has returned.
                GamePlatformImpl.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail("6001", ErrorCode.getErrorDescription("6001"));
                    }
                });

                StatisHelper.getInstance().send("2_退出支付二次确认页面", "点击取消支付");
            }
        });
        messageDialog.setCancelable(false);
        messageDialog.setCanceledOnTouchOutside(false);
        messageDialog.show();

        StatisHelper.getInstance().send("2_退出支付二次确认页面", "出现二次确认页面");
    }

    /**
     * A new GamePayer is created for every payment and bound to the Activity that started it.
     */
    private void checkout(Activity activity, OrderInfo orderInfo, PayCallback callback) {
        GamePayer gamePayer = new GamePayer(activity);
        gamePayer.pay(orderInfo, callback);
    }

    public AppInfo getAppInfo() {
        return mAppInfo;
    }

    public void initPlugin(final Activity activity, final InitPluginCallback callBack) {

        // The listener is registered before PluginManager.initPlugin so that events raised during
        // plugin start-up are caught.
        addGameListener(activity, callBack);

        PluginManager.getInstance().initPlugin(activity);

        // When the platform is not installed, the method returns before the real-name lookup.
        if (!mPlatformProxy.checkInstanllState(activity)) {
            return;
        }

        RealNameManager.getInstance().getRealNameInfo();
    }

    private void addGameListener(final Activity activity, final InitPluginCallback callBack){
        GameListener listener = new GameListener() {
            @Override
            public void onEvent(final int key, Object... params) {

                // Events can arrive on any thread, so each one is re-posted to the main looper
                // before it touches the waiting dialog or the game callback.
                GamePlatformImpl.post(new Runnable() {
                    @Override
                    public void run() {

                        switch (key) {
                            // Key 1 shows the waiting dialog and key 2 hides it. Keys 3 to 5 hide
                            // it and report onEvent(0) to the game, the same value for all three.
                            case 1:

                                WaittingDialog.getInstance().showDialog(activity);

                                break;

                            case 2:
                                WaittingDialog.getInstance().dismissDialog();

                                break;

                            case 3:

                            case 4:
                            case 5:

                                WaittingDialog.getInstance().dismissDialog();

                                if (callBack != null) {
                                    callBack.onEvent(0);
                                }

                                break;
                        }

                    }
                });
            }
        };

        // Subscribes the one listener to keys 1 through 5; the switch ignores any other key.
        GameListenerManager.addOnceListener(listener, 1,
                2,
                3,
                4,
                5
        );
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void loginAccountAuto(Activity activity, final boolean showLoginPage){

        StatisHelper.getInstance().send("登录", "登录");

        // Resets float view, popup and lottery-draw state before the login, then stores activity
        // as mActivity, which the result Toasts use.
        resetLotteryDrawView();

        mActivity = activity;

        mPlatformProxy.loginAccount(activity, LOGIN_REQUEST_CODE, showLoginPage, new IGnUiListener() {
            @Override
            public void onComplete(JSONObject jsonObject) {

                getUserInfo(jsonObject);
            }

            // get throws JSONException for a missing key, and the catch then shows the failure
            // Toast. The fields are written in order, so a missing pid leaves the new account and
            // uuid already stored in Constant.
            private void getUserInfo(JSONObject jsonObject){
                try {
                    String phone =  (String) jsonObject.get(PHONE);
                    Constant.sAccount = phone;

                    String uuid = (String) jsonObject.get(UUID);

                    Constant.sUuid = uuid;

                    String playerId = jsonObject.getString(PLAYER_ID);
                    Constant.sPlayerId = playerId;

                    FloatWindowService.setLogonGameHall(false);

                    NetworkUtil.onLoginSuccess();

                    StatisHelper.getInstance().send("登录", "登录帐号成功");
                    LogUtils.logd(TAG, jsonObject.toString());
                } catch (JSONException e) {
                    LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
                    Toast.makeText(mActivity, "登录失败。", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel() {
                LogUtils.logd(TAG, "loginAccount onCancel");
                Toast.makeText(mActivity, "登录失败。", Toast.LENGTH_SHORT).show();

                FloatWindowService.setLogonGameHall(false);
                StatisHelper.getInstance().send("登录", "登录帐号失败");
            }

            @Override
            public void onError(Exception e) {
                LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
                Toast.makeText(mActivity, "登录失败。", Toast.LENGTH_SHORT).show();

                StatisHelper.getInstance().send("登录", "登录帐号失败");
            }
        });
    }

    /**
     * Also called before each login. It uses the application context, so init must already have
     * run.
     */
    public void resetLotteryDrawView() {
        FloatWindowsManager.getInstance().resetFloatViewStatus();
        PopupManager.getInstance(getAppContext()).updatePopView();
        LotteryDrawManager.getInstance().setCheckOutEventRead();
    }

    /**
     * Forwards every result to the platform unfiltered, including the one for LOGIN_REQUEST_CODE.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mPlatformProxy.onActivityResult(requestCode, resultCode, data);
    }

    public void install(Activity activity, IGnInstallListener installListener, boolean isReinstall) {
        mPlatformProxy.install(activity, installListener, isReinstall);
    }

    public boolean isPluginInstanlled(Activity activity) {
        return mPlatformProxy.checkInstanllState(activity);
    }

    public List<GnInstanllPackageInfo> getInstanllInfoList(Activity activity) {
        return mPlatformProxy.getGnInstanllPackageInfoList(activity);
    }

    public void createOrder(final Activity activity, final CreateOrderForStandalone order,
                            final IGnCreateOrderListener listener) {

        mPlatformProxy.createOrder(activity, order, listener);
    }

    /**
     * Platform-order overload: unlike the OrderInfo overload, it skips the method dialog and
     * passes payChannleId straight to the proxy. GamePlatformSpecific maps that id to a channel,
     * while GamePlatformPopular ignores it.
     */
    public void pay(Activity activity, GnOrderInfo gnOrderInfo, AmigoPayer.MyPayCallback gnPayCallback, int payChannleId, String openId) {

        StatisHelper.getInstance().send("支付", "支付", "支付方式", String.valueOf(payChannleId));

        mPlatformProxy.pay(activity, gnOrderInfo, gnPayCallback, payChannleId, openId);
    }

    /**
     * Writes a static config field directly and touches no instance state, so it does not depend
     * on init.
     */
    public void setFloatingBoxOriginPosition(GnEFloatingBoxPositionModel positionModel) {
        GnCommonConfig.sOriginPositionModel = positionModel;
    }

    public static void post(Runnable runnable) {
        sHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        sHandler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        sHandler.removeCallbacks(runnable);
    }

    public void quitGame(Activity activity, QuitGameCallback quitCallback) {

        QuitDialog dialog = new QuitDialog(activity, quitCallback);
        // The back key can dismiss the quit dialog but outside taps cannot; QuitDialog and
        // quitCallback handle the choices.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        StatisHelper.getInstance().send("退出", "显示退出游戏对话框");
        dialog.show();

    }

    /**
     * 监听最top的activity
     */
    private void addActivityLifecycleCallbacks() {
        // registerActivityLifecycleCallbacks exists only from API 14. Older devices skip this
        // tracking, and mActivity then changes only through loginAccountAuto.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }
        ((Application) mAppContext.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only the resumed event is used; the interface requires the other callbacks,
                // which are left empty.
                mActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public void queryPromotion(Activity activity, GnPromotionCallback gnPromotionCallback) {
        mPlatformProxy.queryPromotion(activity, gnPromotionCallback);
    }

    public void pay(Activity activity, String orderinfo, AmigoPayer.MyPayCallback gnPayCallback) {
        mPlatformProxy.pay(activity, orderinfo, gnPayCallback);
    }
}
