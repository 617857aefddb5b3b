/*
 * Runs after a successful login. It reports login info on a new thread, then picks one of two
 * events. When the float window is flagged as shaking and the call is not forced, it dispatches
 * event 1. Otherwise it records statistics, clears the shaking flag and dispatches event 34.
 * startLoginRefresh always forces the second path; startLoginCheck allows the first.
 * FloatWindowEventHandler sets the shaking flag on event 1.
 */
package com.obtatec.game.offlinesdk.floatwindow.login;

import com.obtatec.game.offlinesdk.floatwindow.floatwindows.FloatWindowService;
import com.obtatec.gameservice.account.AccountManager;
import com.obtatec.gameservice.event.EventCenter;
import com.obtatec.gameservice.http.HttpRequester;
import com.obtatec.gameservice.statistics.StatisticsAgent;
import com.obtatec.gameservice.utils.DeviceUtils;
import com.obtatec.gameservice.utils.LogUtils;
import com.obtatec.gameservice.utils.ResourceUtils;
import com.obtatec.gsp.common.GnCommonConfig;

import java.util.HashMap;

public class LoginFlow {
    public static void startLoginCheck() {
        reportLoginInfo();
        dispatchLogin(false);
    }

    public static void startLoginRefresh() {
        reportLoginInfo();
        dispatchLogin(true);
    }

    /**
     * For example, startLoginCheck with isShaking true dispatches event 1, while startLoginRefresh
     * dispatches 34 whatever the flag.
     */
    private static void dispatchLogin(boolean force) {
        if (isAccountUnchanged(force)) {
            LogUtils.logInfo("NetworkUtil", "Account not changed, jump login gameHall procedure");
            EventCenter.dispatch(1);
        } else {
            StatisticsAgent.getInstance().onEvent(
                    "\u767b\u5f55", "\u767b\u5f55\u6e38\u620f\u5927\u5385");
            FloatWindowService.setShaking(false);

            // Shaking is cleared before event 34, so a later startLoginCheck takes this path again
            // until event 1 sets the flag back.
            EventCenter.dispatch(34);
        }
    }

    private static boolean isAccountUnchanged(boolean force) {
        return !force && FloatWindowService.isShaking();
    }

    // 上传登陆信息
    private static void reportLoginInfo() {
        // Starts a new thread on each login and does not wait for it. The report and the event
        // dispatch run concurrently, and the post's result is not used.
        new Thread() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                String url = "https://game.vendor.example/Api/Unionlogin/Unionlogin";
                // The API key comes from GnCommonConfig.sAppId rather than AppInfo. uname and
                // puuid are read after LoginCallback has already called saveAccount.
                params.put("apiKey", GnCommonConfig.sAppId);
                params.put("uname", AccountManager.getInstance().getUname());
                params.put("clientId", ResourceUtils.getClientId());
                params.put("puuid", AccountManager.getInstance().getPuuid());
                params.put("imei", DeviceUtils.getImei());
                params.put("jarVersion", ResourceUtils.getJarVersion());
                params.put("serverId", ResourceUtils.getServerId(url));
                HttpRequester.post(url, params);
            }
        }.start();
    }
}
