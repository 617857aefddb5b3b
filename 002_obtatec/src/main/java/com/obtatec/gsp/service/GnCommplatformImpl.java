/*
 * Singleton implementation of GnCommplatform that forwards promotion queries and activity results
 * to the GamePlatformImpl instance fetched when it is first created. The remaining operations do
 * nothing, and isAccountLogin and checkLocalEnvironment always answer false.
 */
package com.obtatec.gsp.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obtatec.game.offlinesdk.common.GamePlatformImpl;
import com.obtatec.gsp.GnCommplatform;
import com.obtatec.gsp.GnEFloatingBoxPositionModel;
import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.service.account.sdk.listener.AmigoTokenListener;
import com.obtatec.gsp.service.account.sdk.listener.IGetPlayerIdListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnCommonListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;
import com.obtatec.gsp.service.promotion.GnPromotionCallback;

public class GnCommplatformImpl extends GnCommplatform {
    private static GnCommplatformImpl sGnCommplatformImpl;
    /**
     * Set by the constructor, so it is only non-null after the first getInstance call;
     * queryPromotion and onActivityResult depend on that.
     */
    private static GamePlatformImpl sGamePlatformInner = null;

    private GnCommplatformImpl(Context context) {
        sGamePlatformInner = GamePlatformImpl.getInstance();
    }

    /**
     * Creates the instance on first use; the context argument is not kept, so any context gives
     * the same object.
     */
    public static synchronized GnCommplatform getInstance(Context context) {
        if (sGnCommplatformImpl == null) {
            sGnCommplatformImpl = new GnCommplatformImpl(context);
        }
        return sGnCommplatformImpl;
    }

    @Override
    public void init(Context context, GnEType type, String appId) {
    }

    public void getUserInfo(Activity activity,
            IGnCommonListener iGnCommonListener) {
    }

    public boolean isAccountLogin(Context context) {
        return false;
    }

    public void loginAccount(Activity activity, int requestCode, boolean showLoginPage,
            IGnUiListener listener) {
    }

    public void getAmigoToken(Activity activity, AmigoTokenListener listener) {
    }

      /**PROMOTION列表 
       * @param activity
       * @param callback
       */
      public void queryPromotion(Activity activity, final GnPromotionCallback callback){
              // The callback receives its result from GamePlatformImpl; this class adds no
              // handling of its own.
              sGamePlatformInner.queryPromotion(activity, callback);
      }
      @Override
      public void setFloatingBoxOriginPosition(GnEFloatingBoxPositionModel floatingWindowModel) {
            
       }
      
      public void queryPromotionResult(Activity activity, String promotionId){
      }
      
    public void getPlayerId(Context context, IGetPlayerIdListener listener)
    {
    }

    @Override
    @Deprecated
    public boolean checkLocalEnvironment(Activity activity,
            GnBaseInstallListener gnBaseInstallListener) {
        return false;
    }

    @Override
    @Deprecated
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // AssistActivity forwards results here from the login and upgrade screens it starts.
        sGamePlatformInner.onActivityResult(requestCode, resultCode, data);
    }

}
