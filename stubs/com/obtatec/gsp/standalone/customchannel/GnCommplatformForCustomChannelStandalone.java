package com.obtatec.gsp.standalone.customchannel;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.obtatec.gsp.AmigoPayer;
import com.obtatec.gsp.GnECustomChannel;
import com.obtatec.gsp.GnOrderInfo;
import com.obtatec.gsp.service.GnCommplatformImplForBase;

/**
 * Stand-in for the pay platform's custom-channel client (outside code, not rebuilt), used in the
 * SPECIFIC pay mode: pays a created order through the channel the game chose. The rest is in
 * GnCommplatformImplForBase.
 */
public class GnCommplatformForCustomChannelStandalone extends GnCommplatformImplForBase {
    private static GnCommplatformForCustomChannelStandalone sInstance;

    public static synchronized GnCommplatformForCustomChannelStandalone getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GnCommplatformForCustomChannelStandalone();
        }
        return sInstance;
    }

    public void pay(Activity activity, GnOrderInfo orderInfo, AmigoPayer.MyPayCallback callback,
            GnECustomChannel channel, String openId) {
        Log.i(TAG, "pay through " + channel + " for player " + openId);
        answerPay(orderInfo, callback);
    }
}
