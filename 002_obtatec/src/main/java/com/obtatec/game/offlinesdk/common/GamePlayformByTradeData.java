/*
 * Adapts the GamePlatformProxy calls onto one static GnCommplatformForStandaloneByTradeData
 * instance. init creates that instance at most once under a lock and then initializes it with the
 * app's API and private keys. Every other overridden method passes its arguments straight through
 * and returns the shared instance's result. Because the static field is assigned only in init,
 * init must run before any other method here, or the forwarding calls dereference null.
 */
package com.obtatec.game.offlinesdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obtatec.game.offlinesdk.AppInfo;
import com.obtatec.gsp.AmigoPayer;
import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.GnOrderInfo;
import com.obtatec.gsp.data.GnInstanllPackageInfo;
import com.obtatec.gsp.service.account.sdk.listener.IGnCreateOrderListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnInstallListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;
import com.obtatec.gsp.service.promotion.GnPromotionCallback;
import com.obtatec.gsp.standalone.CreateOrderForStandalone;
import com.obtatec.gsp.standalone.tradedata.GnCommplatformForStandaloneByTradeData;

import java.util.List;

public class GamePlayformByTradeData extends GamePlatformProxy {
    /**
     * Static, so it is shared by every instance of this class; it stays null until the first init
     * call.
     */
    private static GnCommplatformForStandaloneByTradeData sStandaloneCommplatform;

    @Override
    public void init(Context ctx, AppInfo appInfo) {
        // The check and the creation run under one class lock, so two threads calling init
        // together still create only one instance. The lock is GamePlatformImpl.class, so this
        // also waits on any other code holding that class's monitor.
        synchronized (GamePlatformImpl.class) {
            if (null == sStandaloneCommplatform) {
                sStandaloneCommplatform = GnCommplatformForStandaloneByTradeData
                        .getInstance(ctx);
            }
        }
        // Runs on every init call and outside the lock, so a later init re-initializes the
        // existing instance with that call's keys instead of creating a new one.
        sStandaloneCommplatform.init(ctx, GnEType.GAME_STANDALONE,
                appInfo.getApiKey(), appInfo.getPrivateKey());
    }

    /**
     * Not an override: callers must hold this concrete type to reach it; isReinstall is passed
     * through unchanged.
     */
    public void install(Activity ctx, IGnInstallListener listener, boolean isReinstall) {
        sStandaloneCommplatform.install(ctx, listener, isReinstall);
    }
    
    public void createOrder(Activity ctx, CreateOrderForStandalone order, IGnCreateOrderListener orderCallBack) {

    }

    public void pay(Activity activity, GnOrderInfo info,
            AmigoPayer.MyPayCallback payCallback, int payChannleId, String openId) {

    }
    
    @Override
    public boolean checkInstanllState(Activity activity) {
        // Returns the shared instance's answer directly, with no caching here.
        return sStandaloneCommplatform.checkInstanllState(activity);
    }
    
    @Override
    public List<GnInstanllPackageInfo> getGnInstanllPackageInfoList(Activity activity) {
        return sStandaloneCommplatform.getGnInstanllPackageInfoList(activity);
    }

    @Override
    public void queryPromotion(Activity activity,
            GnPromotionCallback gnPromotionCallback) {
        sStandaloneCommplatform.queryPromotion(activity, gnPromotionCallback);
    }

    @Override
    public void pay(Activity context, String orderInfo,
            AmigoPayer.MyPayCallback myPayCallback) {
        sStandaloneCommplatform.pay(context, orderInfo, myPayCallback);
    }

    @Override
    public void loginAccount(Activity activity, int requestCode,
            boolean showLoginPage, IGnUiListener listener) {
        sStandaloneCommplatform.loginAccount(activity, requestCode, showLoginPage, listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sStandaloneCommplatform.onActivityResult(requestCode, resultCode, data);
    }
    
}
