/*
 * Asks a server for the guardian settings of this app's package, and starts play timing when the
 * returned data object's status is "open". DataRequester drives the request: getDataFromNet
 * returns the raw response, and onRequestSuccess or onRequestFailed handles it.
 */
package com.obtatec.game.offlinesdk.supervise;

import com.obtatec.game.offlinesdk.common.GamePlatformImpl;
import com.obtatec.game.offlinesdk.net.NetworkUtil;
import com.obtatec.game.offlinesdk.utils.DataRequester;
import com.obtatec.game.offlinesdk.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class SuperviseTask extends DataRequester {

    private static final String TAG = "SuperviseTask";
    private static final String OPEN = "open";
    private static final String CLOSE = "close";

    @Override
    protected String getDataFromNet() {
        return NetworkUtil.post("http://game.vendor.example/Api/Sdk_Guardian/getGuardian",
                getParamsMap());
    }

    private HashMap<String, String> getParamsMap() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The package name is the only parameter the server gets to pick the settings.
        params.put("packageName", GamePlatformImpl.getAppContext().getPackageName());
        return params;
    }

    @Override
    protected void onRequestSuccess(String data) {
        try {
            JSONObject jsonObj = new JSONObject(data);
            JSONObject dataObj = jsonObj.optJSONObject("data");
            if (null == dataObj) {
                LogUtils.logd(TAG, "dataObj is null");
                return;
            }
            // The comparison ignores case; a missing or other status counts as not open and leaves
            // timing untouched.
            if (!OPEN.equalsIgnoreCase(dataObj.optString("status"))) {
                LogUtils.logd(TAG, "Supervise has closed");
                return;
            }
            // A missing timeInterval defaults to 0, which startTimingTask treats as turning timing
            // off.
            SuperviseManager.getInstance().startTimingTask(dataObj.optLong("timeInterval", 0));
        } catch (JSONException e) {
            LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
        }
    }

    @Override
    protected void onRequestFailed(String data) {

    }

}
