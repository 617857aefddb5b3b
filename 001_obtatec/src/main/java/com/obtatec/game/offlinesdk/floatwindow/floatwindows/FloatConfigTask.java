/*
 * Requests the float window config for the current game id and passes its visible flag to
 * FloatWindowService. BaseTask calls getUrl to build the request, then calls onRequestSuccess or
 * onRequestFailed with the response text.
 */
package com.obtatec.game.offlinesdk.floatwindow.floatwindows;

import com.obtatec.gameservice.game.GameInfo;
import com.obtatec.gameservice.http.HttpRequester;
import com.obtatec.gameservice.task.BaseTask;
import com.obtatec.gameservice.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatConfigTask extends BaseTask {
    private static final String TAG = "FloatWindowConfigTask";

    @Override
    protected String getUrl() {
        return HttpRequester.get("http://game-api.example/Api/Sdk_Floatconfig/getFloatconfig", buildParams());
    }

    private HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("gameId", GameInfo.getGameId());
        return params;
    }

    @Override
    protected void onRequestSuccess(String data) {
        try {
            JSONObject json = new JSONObject(data);
            JSONObject dataObj = json.optJSONObject("data");
            // A reply without a data object leaves the current visibility as it is.
            if (null == dataObj) {
                return;
            }
            // optBoolean gives false when the key is absent or can't be read as a boolean, so such
            // a reply hides the window.
            boolean visible = dataObj.optBoolean("visible");
            LogUtils.d(TAG, "onRequestSuccess VISIBLE = " + visible);
            FloatWindowService.setFloatVisible(visible);
        } catch (JSONException e) {
            LogUtils.e(TAG, LogUtils.getCallerInfo(), e);
        }
    }

    @Override
    protected void onRequestFailed(String data) {
        // A failed request changes nothing, and the last visibility stays in effect.
        LogUtils.d(TAG, "onRequestFailed data = " + data);
    }
}
