/*
 * Adapts GamePlatformProxy to the custom-channel standalone platform, which needs an explicit pay
 * channel. Like the popular variant, it holds one static platform object that init creates lazily
 * under the GamePlatformImpl.class lock. Each init re-initialises that object with the API and
 * private keys, and all other calls pass straight through. Its channel pay overload turns the
 * SDK's pay-method ids into GnECustomChannel values, and any other id is rejected.
 */
package com.obtatec.game.offlinesdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obtatec.game.offlinesdk.AppInfo;
import com.obtatec.game.offlinesdk.GamePlatform;
import com.obtatec.gsp.AmigoPayer;
import com.obtatec.gsp.GnECustomChannel;
import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.GnOrderInfo;
import com.obtatec.gsp.data.GnInstanllPackageInfo;
import com.obtatec.gsp.service.account.sdk.listener.IGnCreateOrderListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnInstallListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;
import com.obtatec.gsp.service.promotion.GnPromotionCallback;
import com.obtatec.gsp.standalone.CreateOrderForStandalone;
import com.obtatec.gsp.standalone.customchannel.GnCommplatformForCustomChannelStandalone;

import java.util.List;

public class GamePlatformSpecific extends GamePlatformProxy {

    /**
     * Static, so every instance and every init share one platform object; it is null until init
     * runs.
     */
    private static GnCommplatformForCustomChannelStandalone sStandaloneCommplatform;

    @Override
    public void init(Context context, AppInfo appInfo) {
        // Uses the same monitor as GamePlatformImpl.getInstance and GamePlatformPopular.init, so
        // first-time creation happens once even with concurrent callers.
        synchronized (GamePlatformImpl.class) {
            if (sStandaloneCommplatform == null)
                sStandaloneCommplatform = GnCommplatformForCustomChannelStandalone.getInstance(context);
        }
        // Called on every init, so later inits re-run platform setup with the latest keys.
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

        GnECustomChannel channel;

        // Maps the ids set by the pay-method dialog to their channels.
        switch (payChannleId){
            case GamePlatform.PAY_METHOD_ALIPAY:
                channel = GnECustomChannel.ALIPAY;
                break;

            case GamePlatform.PAY_METHOD_WECHAT:
                channel = GnECustomChannel.WECHAT;
                break;

            // Any other id fails fast, before the platform is called, with a RuntimeException
            // whose message is "pay method (N) specific incorrect", where N is the id.
            default:
                throw new RuntimeException(String.format("pay method (%d) specific incorrect", payChannleId));

        }

        // openId is forwarded unchanged together with the mapped channel.
        sStandaloneCommplatform.pay(activity, orderinfo, payCallBack, channel, openId);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sStandaloneCommplatform.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void loginAccount(Activity activity, int requestCode, boolean showLoginPage, IGnUiListener gnUiListener) {
        sStandaloneCommplatform.loginAccount(activity, requestCode, showLoginPage, gnUiListener);
    }

    @Override
    public void queryPromotion(Activity activity, GnPromotionCallback gnPromotionCallback){
        sStandaloneCommplatform.queryPromotion(activity, gnPromotionCallback);
    }
}
