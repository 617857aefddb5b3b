/*
 * A DataRequester that posts the form's name and ID number together with the package name and the
 * account and uuid held in Constant. A reply whose success flag is true calls
 * RealNameManager.onVerifySuccess. A false flag, an unparseable reply or a failed request puts a
 * message on the form through RealNameManager and updates its commit button text.
 */
package com.obtatec.game.offlinesdk.realname;

import android.text.TextUtils;

import com.obtatec.game.offlinesdk.common.GamePlatformImpl;
import com.obtatec.game.offlinesdk.net.NetworkUtil;
import com.obtatec.game.offlinesdk.utils.Constant;
import com.obtatec.game.offlinesdk.utils.DataRequester;
import com.obtatec.game.offlinesdk.utils.JsonConstant;
import com.obtatec.game.offlinesdk.utils.LogUtils;
import com.obtatec.game.offlinesdk.utils.R;
import com.obtatec.game.offlinesdk.utils.UrlConstant;
import com.obtatec.game.offlinesdk.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the name and ID number of the form for the signed-in account. The reply is
 * {"success": true|false, "msg": "..."}; on failure the form shows msg and offers "重新提交".
 */
class CommitRealNameInfoTask extends DataRequester {
    private static final String TAG = "CommitRealNameInfoTask";
    /**
     * Values taken from the form when the task is built; they do not change after that.
     */
    private final String mName;
    private final String mIdNumber;

    public CommitRealNameInfoTask(String name, String idNumber) {
        mName = name;
        mIdNumber = idNumber;
    }

    @Override
    protected String getDataFromNet() {
        return NetworkUtil.post(UrlConstant.REALNAME_COMMIT, getParamsMap());
    }

    private HashMap<String, String> getParamsMap() {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("packageName", GamePlatformImpl.getAppContext().getPackageName());
        paramsMap.put("uname", Constant.sAccount);
        paramsMap.put("puuid", Constant.sUuid);
        paramsMap.put("name", mName);
        paramsMap.put("idNumber", mIdNumber);
        return paramsMap;
    }

    @Override
    protected void onRequestFailed(String data) {
        LogUtils.logd(TAG, "commit failed: " + data);
        // The message depends on connectivity: with a network the request itself failed, and
        // without one the user is asked to check the network.
        onCommitFailed(Utils.hasNetwork() ? R.string.code_request_error : R.string.check_net);
    }

    @Override
    protected void onRequestSuccess(String data) {
        try {
            JSONObject jsonObj = new JSONObject(data);
            // A reply without a success field counts as a failure.
            if (jsonObj.optBoolean(JsonConstant.SUCCESS, false)) {
                RealNameManager.getInstance().onVerifySuccess();
                return;
            }
            String msg = jsonObj.optString(JsonConstant.MESSAGE);
            // An empty or missing msg falls back to the generic request-error text.
            onCommitFailed(TextUtils.isEmpty(msg) ? R.string.code_request_error : msg);
        } catch (JSONException e) {
            LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
            onCommitFailed(R.string.code_request_error);
        }
    }

    private void onCommitFailed(String msg) {
        RealNameManager manager = RealNameManager.getInstance();
        // The message is shown first and then the button text is updated, both through the shared
        // RealNameManager instance.
        manager.updateCommitContentView(msg);
        manager.updateCommitButtonText();
    }
}
