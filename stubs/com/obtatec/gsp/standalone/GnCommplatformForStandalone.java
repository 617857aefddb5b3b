package com.obtatec.gsp.standalone;

import android.app.Activity;
import android.content.Context;

import com.obtatec.gsp.AmigoPayer;
import com.obtatec.gsp.GnOrderInfo;
import com.obtatec.gsp.service.GnCommplatformImplForBase;

/**
 * Stand-in for the pay platform's standalone client (outside code, not rebuilt), used in the NORMAL
 * pay mode: pays a created order without a channel. The rest is in GnCommplatformImplForBase.
 */
public class GnCommplatformForStandalone extends GnCommplatformImplForBase {
    private static GnCommplatformForStandalone sInstance;

    public static synchronized GnCommplatformForStandalone getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GnCommplatformForStandalone();
        }
        return sInstance;
    }

    public void pay(Activity activity, GnOrderInfo orderInfo, AmigoPayer.MyPayCallback callback) {
        answerPay(orderInfo, callback);
    }
}
