package com.obtatec.gsp.standalone.tradedata;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.obtatec.gsp.AmigoPayer;
import com.obtatec.gsp.service.GnCommplatformImplForBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the pay platform's trade-data client (outside code, not rebuilt): pays the order
 * that GnCreateOrderUtils created, given as its raw JSON. The rest is in GnCommplatformImplForBase.
 */
public class GnCommplatformForStandaloneByTradeData extends GnCommplatformImplForBase {
    private static final String ORDER_CREATED = "200010000";

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private static GnCommplatformForStandaloneByTradeData sInstance;
    private Context mContext;

    public static synchronized GnCommplatformForStandaloneByTradeData getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GnCommplatformForStandaloneByTradeData();
        }
        sInstance.mContext = context.getApplicationContext();
        return sInstance;
    }

    /** Pays only an order whose JSON says it was created; any other order is an error. */
    public void pay(Activity activity, String orderJson, AmigoPayer.MyPayCallback callback) {
        String order = null;
        try {
            if (ORDER_CREATED.equals(new JSONObject(orderJson).optString("status"))) {
                order = orderJson;
            }
        } catch (JSONException e) {
            // not an order: answered as an error below
        }
        answerPay(order, callback);
    }

    /** The game's own WeChat pay needs the WeChat app: true when it is installed. */
    public boolean isSupportCPWechat() {
        try {
            mContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
