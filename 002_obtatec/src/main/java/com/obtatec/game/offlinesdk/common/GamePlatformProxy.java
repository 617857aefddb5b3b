/*
 * Defines the platform operations that GamePlatformImpl delegates to, so it works with whichever
 * subclass GamePlatformFactory returns for the pay mode. Both shown implementations need init
 * before any other call, because their platform object is created there.
 */
package com.obtatec.game.offlinesdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obtatec.game.offlinesdk.AppInfo;
import com.obtatec.gsp.AmigoPayer;
import com.obtatec.gsp.GnOrderInfo;
import com.obtatec.gsp.data.GnInstanllPackageInfo;
import com.obtatec.gsp.service.account.sdk.listener.IGnCreateOrderListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnInstallListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;
import com.obtatec.gsp.service.promotion.GnPromotionCallback;
import com.obtatec.gsp.standalone.CreateOrderForStandalone;

import java.util.List;

public abstract class GamePlatformProxy {
    public abstract void init(Context context, AppInfo appInfo);

    public abstract void install(Activity activity, IGnInstallListener installListener, boolean isReinstall);

    public abstract void createOrder(Activity activity, CreateOrderForStandalone order, final IGnCreateOrderListener listener);

    /**
     * GamePlatformSpecific maps payChannleId to a channel and passes openId on;
     * GamePlatformPopular drops both.
     */
    public abstract void pay(Activity activity, GnOrderInfo orderinfo, AmigoPayer.MyPayCallback payCallBack, int payChannleId,
                             String openId);

    public abstract void pay(Activity activity, String orderinfo, AmigoPayer.MyPayCallback payCallBack);

    /**
     * GamePlatformImpl.initPlugin returns early, skipping the real-name lookup, when this is
     * false.
     */
    public abstract boolean checkInstanllState(Activity activity);

    public abstract List<GnInstanllPackageInfo> getGnInstanllPackageInfoList(Activity activity);

    /**
     * requestCode lets the platform match its result in onActivityResult; GamePlatformImpl passes
     * LOGIN_REQUEST_CODE.
     */
    public abstract void loginAccount(Activity activity, int requestCode, boolean showLoginPage, IGnUiListener gnUiListener);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void queryPromotion(Activity activity, GnPromotionCallback gnPromotionCallback);
}
