package com.obtatec.game.offlinesdk.net;

import com.obtatec.game.offlinesdk.UserInfo;
import com.obtatec.game.offlinesdk.utils.Constant;
import com.obtatec.game.offlinesdk.utils.LogUtils;
import com.obtatec.game.offlinesdk.utils.ThreadPoolUtil;
import com.obtatec.game.offlinesdk.utils.UrlConstant;
import com.obtatec.game.offlinesdk.utils.Utils;
import com.obtatec.gsp.common.GnCommonConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Blocking HTTP calls to the vendor servers, and the work that follows a login.
 */
public class NetworkUtil {
    private static final String TAG = "NetworkUtil";
    private static final String UTF_8 = "UTF-8";
    private static final int TIMEOUT_MILLIS = 5000;

    private NetworkUtil() {
    }

    /**
     * Posts params form-encoded to url (test hosts swapped in, public args appended). Blocks, so it
     * must run off the main thread. Returns the response body, or null on any failure.
     */
    public static String post(String url, HashMap<String, String> params) {
        HttpURLConnection conn = null;
        try {
            String target = Utils.appendPublicArgs(UrlTranslator.translateUrl(url), false);
            conn = (HttpURLConnection) new URL(target).openConnection();
            if (conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setHostnameVerifier(new MyHostnameVerifier());
            }
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(encodeParams(params).getBytes(UTF_8));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.loge(TAG, "post " + url + " failed: " + conn.getResponseCode());
                return null;
            }
            return readBody(conn.getInputStream());
        } catch (Exception e) {
            LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * A null value is sent empty.
     */
    private static String encodeParams(Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            body.append(URLEncoder.encode(entry.getKey(), UTF_8)).append('=')
                    .append(URLEncoder.encode(value, UTF_8));
        }
        return body.toString();
    }

    private static String readBody(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toString(UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * Called once the current account is in Constant: publishes it to the game's UserInfo, reports
     * the login on a background thread and asks the game hall to log on (it answers with
     * LOGON_GAMEHALL_SUC, handled by GameReceiver).
     */
    public static void onLoginSuccess() {
        UserInfo.sAccount = Constant.sAccount;
        UserInfo.sUuid = Constant.sUuid;
        UserInfo.sPlayerId = Constant.sPlayerId;
        ThreadPoolUtil.post(new Runnable() {
            @Override
            public void run() {
                reportLoginInfo();
            }
        });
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
            params.put("serverId", Utils.getServerId(url));
            post(url, params);
        } catch (RuntimeException e) {
            // e.g. an empty uuid or a null account in Utils.getClientId; must not kill the worker.
            LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
        }
    }
}
