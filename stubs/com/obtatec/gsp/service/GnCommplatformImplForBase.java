package com.obtatec.gsp.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.obtatec.gsp.AmigoPayer;
import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.GnOrderInfo;
import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.data.GnInstanllPackageInfo;
import com.obtatec.gsp.service.account.sdk.listener.IGnCreateOrderListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnInstallListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;
import com.obtatec.gsp.service.promotion.GnPromotionCallback;
import com.obtatec.gsp.standalone.CreateOrderForStandalone;
import com.obtatec.gsp.util.GnCommonUtil;
import com.youju.statistics.YouJuAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the base of the pay and account platform's clients (outside code, not rebuilt).
 * Billing and sign-in are not rebuilt: orders are computed from their fields, payments answer
 * {@link AmigoPayer#getPayStatus()}, sign-in answers with the account given as the system property
 * {@code obtatec.account=phone,uuid,playerId} and cancels without it, and install offers the
 * platform app only when the device has its APK (com.obtatec.gsp.apk in the game's files
 * directory). Every callback comes on the main thread.
 */
public class GnCommplatformImplForBase {
    protected static final String TAG = "GnCommplatform";
    private static final String PLATFORM_PACKAGE = "com.obtatec.gsp";
    /** The platform app's APK, as a device that ships it keeps it: in the game's files directory. */
    private static final String PLATFORM_APK = PLATFORM_PACKAGE + ".apk";
    private static final String ACCOUNT_PROPERTY = "obtatec.account";
    /** Same refusal status as the stand-in GnCreateOrderUtils. */
    private static final String ORDER_REFUSED = "200010001";

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static GnCommplatformImplForBase sInstance;

    private String mApiKey;
    private String mPrivateKey;

    protected GnCommplatformImplForBase() {
    }

    public static synchronized GnCommplatformImplForBase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GnCommplatformImplForBase();
        }
        return sInstance;
    }

    /** Stores the keys and makes them, and the type, the SDK's config. */
    public void init(Context context, GnEType type, String apiKey, String privateKey) {
        mApiKey = apiKey;
        mPrivateKey = privateKey;
        GnCommonConfig.sAppId = apiKey;
        GnCommonConfig.sGnEType = type;
        Log.i(TAG, "init " + type + " apiKey " + apiKey + (TextUtils.isEmpty(mPrivateKey) ? " without" : " with")
                + " private key");
    }

    /** Whether the platform app is installed on the device. */
    public boolean checkInstanllState(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(PLATFORM_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The platform package with its APK when the device has that file, else nothing to install. */
    public List<GnInstanllPackageInfo> getGnInstanllPackageInfoList(Activity activity) {
        List<GnInstanllPackageInfo> list = new ArrayList<GnInstanllPackageInfo>();
        File apk = new File(activity.getFilesDir(), PLATFORM_APK);
        if (apk.isFile()) {
            GnInstanllPackageInfo info = new GnInstanllPackageInfo();
            info.packageName = PLATFORM_PACKAGE;
            info.filePath = apk.getPath();
            list.add(info);
        }
        return list;
    }

    /**
     * Installs the listener's packages, silently or through the system installer, and then tells it
     * whether the platform app is installed. With nothing to install it reports an error at once.
     */
    public void install(final Activity activity, final IGnInstallListener listener, boolean silent) {
        List<GnInstanllPackageInfo> list = listener.getInstallList();
        if (list == null || list.isEmpty()) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new Exception("no platform package to install"));
                }
            });
            return;
        }
        GnBaseInstallListener recheck = new GnBaseInstallListener() {
            @Override
            public void onReCheck() {
                final boolean installed = checkInstanllState(activity);
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (installed) {
                            listener.onComplete();
                        } else {
                            listener.onError(new Exception(PLATFORM_PACKAGE + " is not installed"));
                        }
                    }
                });
            }
        };
        if (silent) {
            GnCommonUtil.startInstallForStandalone(activity, this, recheck, list);
        } else {
            GnCommonUtil.manualInstall(activity, recheck, list);
        }
    }

    /**
     * Creates the order from its fields and the apiKey given to init. An order that lacks one is
     * refused with the JSON message {"status", "description"}.
     */
    public void createOrder(Activity activity, CreateOrderForStandalone order,
            final IGnCreateOrderListener listener) {
        final String outOrderNo = order.getOutOrderNo();
        final String subject = order.getSubject();
        final String totalFee = order.getTotalFee();
        String[] names = {"outOrderNo", "subject", "totalFee", "apiKey"};
        String[] values = {outOrderNo, subject, totalFee, mApiKey};
        String missing = null;
        for (int i = 0; i < names.length && missing == null; i++) {
            if (TextUtils.isEmpty(values[i])) {
                missing = names[i];
            }
        }
        final String refusal = missing == null ? null : new JSONObject(map("status", ORDER_REFUSED,
                "description", "order lacks " + missing)).toString();
        final String apiKey = mApiKey;
        onMain(new Runnable() {
            @Override
            public void run() {
                if (refusal != null) {
                    listener.onError(new Exception(refusal));
                } else {
                    listener.onComplete(new GnOrderInfo(outOrderNo, subject, totalFee, apiKey));
                }
            }
        });
    }

    /** Answers a payment of the order: an error without an order, otherwise the payer's status. */
    protected void answerPay(final Object order, final AmigoPayer.MyPayCallback callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (order == null) {
                    callback.onError(new Exception("no created order to pay"));
                    return;
                }
                String status = AmigoPayer.getPayStatus();
                Log.i(TAG, "pay " + order + ": " + status);
                callback.payEnd(status);
            }
        });
    }

    /**
     * Signs in with the account given as the system property {@code obtatec.account}
     * ({@code phone,uuid,playerId}); cancels when none is given.
     */
    public void loginAccount(Activity activity, int requestCode, boolean showLoginPage,
            final IGnUiListener listener) {
        Log.i(TAG, "loginAccount request " + requestCode + ", login page " + showLoginPage);
        final String account = System.getProperty(ACCOUNT_PROPERTY, "").trim();
        final String[] parts = account.split(",", -1);
        onMain(new Runnable() {
            @Override
            public void run() {
                if (account.isEmpty()) {
                    listener.onCancel();
                } else if (parts.length != 3) {
                    listener.onError(new Exception(ACCOUNT_PROPERTY + " is not phone,uuid,playerId: " + account));
                } else {
                    listener.onComplete(new JSONObject(map("tn", parts[0].trim(), "u", parts[1].trim(),
                            "pid", parts[2].trim())));
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult request " + requestCode + ", result " + resultCode);
    }

    /** The platform has no promotions to offer here: answers an empty list for the apiKey. */
    public void queryPromotion(Activity activity, final GnPromotionCallback callback) {
        Map<String, Object> answer = new HashMap<String, Object>();
        answer.put("apiKey", mApiKey);
        answer.put("promotions", new JSONArray());
        final String promotions = new JSONObject(answer).toString();
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onResult(promotions);
            }
        });
    }

    /** Records an analytics event with the given properties. */
    public void addYouJuEvent(Context context, String eventId, Map<String, String> params) {
        YouJuAgent.onEvent(context, eventId, eventId, params);
    }

    /** The properties every analytics event carries: the app's apiKey and package. */
    public Map<String, String> getYouJuBaseInfoMap(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", GnCommonConfig.sAppId);
        map.put("packageName", context.getPackageName());
        return map;
    }

    protected static void onMain(Runnable runnable) {
        sMainHandler.post(runnable);
    }

    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
