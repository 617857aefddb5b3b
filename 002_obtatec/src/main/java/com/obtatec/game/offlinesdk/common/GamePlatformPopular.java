/*
 * Adapts GamePlatformProxy to the standalone platform object and passes each call straight
 * through. The platform object is a static singleton obtained lazily in init and then initialised
 * with the app's API and private keys. Every other method dereferences it, so init must come
 * first. The pay overload that takes a channel id drops that id and the open id.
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
import com.obtatec.gsp.standalone.GnCommplatformForStandalone;

import java.util.List;

public class GamePlatformPopular extends GamePlatformProxy {
    /**
     * Shared by all instances of this class; it stays null until the first init.
     */
    private static GnCommplatformForStandalone sStandaloneCommplatform;

    @Override
    public void init(Context context, AppInfo appInfo) {
        // Locks on GamePlatformImpl.class, the same monitor GamePlatformImpl.getInstance uses, so
        // concurrent first inits obtain the singleton only once.
        synchronized (GamePlatformImpl.class) {
            if (sStandaloneCommplatform == null)
                sStandaloneCommplatform = GnCommplatformForStandalone.getInstance(context);
        }
        // Runs on every init call, not only the first, and re-initialises the shared object with
        // the current keys.
        sStandaloneCommplatform.init(context, GnEType.GAME_STANDALONE, appInfo.getApiKey(), appInfo.getPrivateKey());
    }

    @Override
    public void install(Activity activity, IGnInstallListener installListener, boolean isReinstall) {

        sStandaloneCommplatform.install(activity, installListener, isReinstall);
    }

    @Override
    public void createOrder(Activity activity, CreateOrderForStandalone order, IGnCreateOrderListener listener) {
        sStandaloneCommplatform.createOrder(activity, order, listener);
    }

    @Override
    public  void pay(Activity activity, GnOrderInfo orderinfo, AmigoPayer.MyPayCallback payCallBack, int payChannleId,
                     String openId){

        // payChannleId and openId are not forwarded; only the activity, order and callback reach
        // the platform.
        sStandaloneCommplatform.pay(activity, orderinfo, payCallBack);
    }

    @Override
    public void pay(Activity activity, String orderinfo, AmigoPayer.MyPayCallback payCallBack) {

    }

    @Override
    public boolean checkInstanllState(Activity activity) {
        return sStandaloneCommplatform.checkInstanllState(activity);
    }

    @Override
    public List<GnInstanllPackageInfo> getGnInstanllPackageInfoList(Activity activity) {
        return sStandaloneCommplatform.getGnInstanllPackageInfoList(activity);
    }

    @Override
    public void loginAccount(Activity activity, int requestCode, boolean showLoginPage, IGnUiListener gnUiListener) {
        sStandaloneCommplatform.loginAccount(activity, requestCode, showLoginPage, gnUiListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sStandaloneCommplatform.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void queryPromotion(Activity activity, GnPromotionCallback gnPromotionCallback){
        sStandaloneCommplatform.queryPromotion(activity, gnPromotionCallback);
    }
}
