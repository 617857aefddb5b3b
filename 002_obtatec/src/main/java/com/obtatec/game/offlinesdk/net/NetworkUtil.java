/*
 * Static helpers for server traffic. post wraps HttpRequester: it translates the URL, appends the
 * public args, and turns any exception into null. onLoginSuccess copies the account from Constant
 * into UserInfo, queues the login report on ThreadPoolUtil, and sends the hall logon broadcast.
 * Constant must already hold the account before onLoginSuccess runs, since both the copy and the
 * report read it.
 */
package com.obtatec.game.offlinesdk.net;

import com.obtatec.game.offlinesdk.UserInfo;
import com.obtatec.game.offlinesdk.utils.Constant;
import com.obtatec.game.offlinesdk.utils.LogUtils;
import com.obtatec.game.offlinesdk.utils.ThreadPoolUtil;
import com.obtatec.game.offlinesdk.utils.UrlConstant;
import com.obtatec.game.offlinesdk.utils.Utils;
import com.obtatec.gameservice.http.HttpRequester;
import com.obtatec.gsp.common.GnCommonConfig;

import java.util.HashMap;

/**
 * Blocking HTTP calls to the vendor servers, and the work that follows a login.
 */
public class NetworkUtil {
    private static final String TAG = "NetworkUtil";

    private NetworkUtil() {
    }

    /**
     * Posts params form-encoded to url (test hosts swapped in, public args appended). Blocks, so it
     * must run off the main thread. Returns the response body, or null on any failure. The raw
     * request is HttpRequester.post.
     */
    public static String post(String url, HashMap<String, String> params) {
        try {
            // The URL is translated before the public args are appended, so the args end up on the
            // final host URL.
            return HttpRequester.post(Utils.appendPublicArgs(UrlTranslator.translateUrl(url), false),
                    params);
        } catch (Exception e) {
            // Every failure collapses to null, so callers cannot tell a network error from any
            // other error.
            LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
            return null;
        }
    }

    /**
     * Called once the current account is in Constant: publishes it to the game's UserInfo, reports
     * the login on a background thread and asks the game hall to log on (it answers with
     * LOGON_GAMEHALL_SUC, handled by GameReceiver).
     */
    public static void onLoginSuccess() {
        // UserInfo is written before the report is queued, so game code that reads UserInfo after
        // this call sees the new account.
        UserInfo.sAccount = Constant.sAccount;
        UserInfo.sUuid = Constant.sUuid;
        UserInfo.sPlayerId = Constant.sPlayerId;
        ThreadPoolUtil.post(new Runnable() {
            @Override
            public void run() {
                reportLoginInfo();
            }
        });
        // The broadcast goes out at once on the calling thread and does not wait for the report.
        Utils.sendBroadcastToLogonGameHall();
    }

    // 上传登录信息
    private static void reportLoginInfo() {
        try {
            String url = UrlConstant.SUBMIT_LOGIN_INFOR_URL;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("apiKey", GnCommonConfig.sAppId);
            params.put("uname", Constant.sAccount);
            params.put("clientId", Utils.getClientId());
            params.put("puuid", Constant.sUuid);
            params.put("imei", Utils.getOriginalIMEI());
            params.put("jarVersion", Utils.getJarVersion());
            // serverId is derived from the same URL that receives the post.
            params.put("serverId", Utils.getServerId(url));
            // The response is ignored, and a null result (a failure) is not retried.
            post(url, params);
        } catch (RuntimeException e) {
            // e.g. an empty uuid or a null account in Utils.getClientId; must not kill the worker.
            LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
        }
    }
}
