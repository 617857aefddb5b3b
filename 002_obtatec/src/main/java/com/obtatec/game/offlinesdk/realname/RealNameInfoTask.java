/*
 * Asks the server whether real-name verification is switched on for this app's package, and turns
 * the answer into one of three outcomes on the RealNameManager singleton: an unforced auto login,
 * a forced auto login, or the real-name tips dialog. A failed request, a reply that cannot be
 * parsed, or a reply without a data object all take the same path as verification being off, which
 * is sendLoginRequest(false). The tips dialog is only reached when the game hall is already logged
 * on. In that case the tip text and the third-party flag are stored on the manager first, so that
 * the dialogs it opens can read them.
 */
package com.obtatec.game.offlinesdk.realname;

import com.obtatec.game.offlinesdk.common.GamePlatformImpl;
import com.obtatec.game.offlinesdk.floatwindows.FloatWindowService;
import com.obtatec.game.offlinesdk.net.NetworkUtil;
import com.obtatec.game.offlinesdk.utils.DataRequester;
import com.obtatec.game.offlinesdk.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class RealNameInfoTask extends DataRequester {
    private static final String TAG = "RealNameInfoTask";
    private static final int SHOW_REAL_NAME_FLAG = 1;
    private static final int HIDE_REAL_NAME_FLAG = 0;

    public RealNameInfoTask() {
    }

    @Override
    protected String getDataFromNet() {
        // The only parameter posted is the package name built by getParamsMap.
        return NetworkUtil.post("https://sdk-host.example/Api/User/realnameSingleCheck",
                getParamsMap());
    }

    protected HashMap<String, String> getParamsMap() {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("packageName", GamePlatformImpl.getAppContext().getPackageName());
        return paramsMap;
    }

    @Override
    protected void onRequestFailed(String data) {
        LogUtils.logd(TAG, "real name onRequestFailed  start default login....return");
        // A network failure counts as verification off, so the user still gets an unforced login.
        RealNameManager.getInstance().sendLoginRequest(false);
    }

    @Override
    protected void onRequestSuccess(String data) {
        try {
            JSONObject jsonObj = new JSONObject(data);
            JSONObject dataObj = jsonObj.optJSONObject("data");
            LogUtils.logd(TAG, "dataObj：" + dataObj);
            // A reply without a data object, or with a non-object value under that key, also falls
            // back to an unforced login.
            if (null == dataObj) {
                RealNameManager.getInstance().sendLoginRequest(false);
                return;
            }
            // A missing key gives HIDE_REAL_NAME_FLAG, and any value other than 1 counts as
            // closed. For example, {"data":{"showRealname":2}} starts an unforced login.
            int showRealFlag = dataObj.optInt("showRealname", HIDE_REAL_NAME_FLAG);
            RealNameManager realNameManager = RealNameManager.getInstance();
            if (showRealFlag != SHOW_REAL_NAME_FLAG) {
                LogUtils.logd(TAG, "real name has closed,  start default login....return");
                realNameManager.sendLoginRequest(false);
                return;
            }

            boolean isForce = dataObj.optBoolean("isForce", false);
            // This is stored before the login check, so the manager keeps the latest force flag
            // even on the login paths, and later dialogs read it from there.
            realNameManager.mIsForce = isForce;
            // For example, {"showRealname":1,"isForce":true} with no hall login leads to
            // sendLoginRequest(true).
            if (!FloatWindowService.isLogonGameHall()) {
                if (isForce) {
                    LogUtils.logd(TAG, "not login, force to login....return");
                    realNameManager.sendLoginRequest(true);
                    return;
                } else {
                    realNameManager.sendLoginRequest(false);
                    LogUtils.logd(TAG, "not force, not login, default login....return");
                    return;
                }
            }
            // This must be non-empty: the manager's show methods return silently on an empty tip,
            // so no dialog would appear.
            realNameManager.mContentTip = dataObj.optString("contentTip");
            // A missing key gives DISABLE_THIRD_PART_VERIFY, which means the built-in commit
            // dialog is used instead of InfoInputDialog.
            realNameManager.mIsEnableThirdVerify = dataObj.optInt("isThirdPart", RealNameManager.DISABLE_THIRD_PART_VERIFY);
            LogUtils.logd(TAG, "already login  start showRealNameInputDialog....return");
            realNameManager.showRealNameTipsDialog();
        } catch (JSONException e) {
            LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
            RealNameManager.getInstance().sendLoginRequest(false);
        }
    }
}
