/*
 * Asks the server whether real-name checking applies to this package and passes the result to
 * RealNameManager. A failed request, a missing data block or a disabled check all fall back to
 * showLoginDialog(false). Otherwise the isForce flag is stored on the manager first, and
 * FloatWindowService.isShaking() then chooses between a login dialog and the tip dialog, so later
 * dialogs read the state this task left behind.
 */
package com.obtatec.game.offlinesdk.floatwindow.realname;

import com.obtatec.game.offlinesdk.floatwindow.common.AccountManager;
import com.obtatec.game.offlinesdk.floatwindow.floatwindows.FloatWindowService;
import com.obtatec.gameservice.network.UrlUtils;
import com.obtatec.gameservice.task.BaseRequestTask;
import com.obtatec.gameservice.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取实名绑定信息请求
 */
class RealNameInfoTask extends BaseRequestTask {
	@Override
	protected String getRequestUrl() {
		return UrlUtils.buildUrl("https://games.example/Api/User/realnameSingleCheck", buildRequestParams());
	}

	/**
	 * The only parameter is the app's package name, taken from the context that AccountManager
	 * holds.
	 */
	protected HashMap<String, String> buildRequestParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("packageName", AccountManager.getAppContext().getPackageName());
		return params;
	}

	@Override
	protected void onRequestFailed(String errorMsg) {
		LogUtils.info("RealNameInfoTask", "real name onRequestFailed " +
				" start default login....return");
		RealNameManager.getInstance().showLoginDialog(false);
	}

	@Override
	protected void onRequestSucceeded(String response) {
		try {
			RealNameManager instance = RealNameManager.getInstance();
			JSONObject dataObj = new JSONObject(response).optJSONObject("data");
			LogUtils.info("RealNameInfoTask", "dataObj: " + dataObj);
			// Without a data object there is nothing to decide on, so the task falls back to the
			// same non-forced login as a failed request.
			if(null == dataObj) {
				instance.showLoginDialog(false);
				return;
			}

			//		实名认证未开启时默认登录
			if (dataObj.optInt("showRealname", 0) != 1) {
				// This path runs when showRealname is missing or is anything other than 1, because
				// optInt falls back to 0.
				LogUtils.info("RealNameInfoTask", "real name has closed, " +
						" start default login....return");
				instance.showLoginDialog(false);
				return;
			}

			// The flag is stored before the branch because showTipDialog and any later form or web
			// dialog read forceLogin from the manager. For example, isForce true with isShaking()
			// false leads to showLoginDialog(true).
			boolean forceLogin = dataObj.optBoolean("isForce", false);
			instance.forceLogin = forceLogin;
			if (!FloatWindowService.isShaking()) {
				if (forceLogin) {
					LogUtils.info("RealNameInfoTask", "not login, force to login....return");
					instance.showLoginDialog(true);
				} else {
					instance.showLoginDialog(false);
					LogUtils.info("RealNameInfoTask", "not force, not login, default login....return");
				}
				return;
			}
			// contentTip and thirdPartyFlag are only refreshed on this path. showTipDialog returns
			// without a dialog if contentTip is empty.
			instance.contentTip = dataObj.optString("contentTip");
			instance.thirdPartyFlag = dataObj.optInt("isThirdPart", 0);

			LogUtils.info("RealNameInfoTask", "already login " +
					" start showRealNameInputDialog....return");
			instance.showTipDialog();
			
		} catch (JSONException e) {
			LogUtils.error("RealNameInfoTask", LogUtils.getCallerInfo(), e);
			RealNameManager.getInstance().showLoginDialog(false);
		}
	}
}
