/*
 * Callers compile against these abstract platform calls, while getInstance delegates to
 * GnCommplatformImpl.getInstance and so always yields that implementation. The game type and app
 * id given to init, the origin corner, activity results and promotion queries all go to that one
 * object.
 */
package com.obtatec.gsp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obtatec.gsp.service.GnBaseInstallListener;
import com.obtatec.gsp.service.GnCommplatformImpl;
import com.obtatec.gsp.service.promotion.GnPromotionCallback;

/**
 * The SDK's platform entry as the game and {@code AssistActivity} see it; {@link GnCommplatformImpl}
 * implements it over GamePlatformImpl.
 */
public abstract class GnCommplatform {

    /** Returns the one {@link GnCommplatformImpl}, whatever context is passed. */
    public static GnCommplatform getInstance(Context context) {
        return GnCommplatformImpl.getInstance(context);
    }

    public abstract void init(Context context, GnEType type, String appId);

    public abstract void setFloatingBoxOriginPosition(GnEFloatingBoxPositionModel model);

    /**
     * Returns a boolean and also takes a listener, which GnBaseInstallListener describes as told
     * after each install attempt.
     */
    public abstract boolean checkLocalEnvironment(Activity activity, GnBaseInstallListener listener);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void queryPromotion(Activity activity, GnPromotionCallback callback);
}
