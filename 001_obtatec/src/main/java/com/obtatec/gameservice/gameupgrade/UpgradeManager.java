/*
 * Both public entry points post the same Runnable to TaskExecutor, which calls the synchronized
 * check. check sends the game's package name and installed versionCode as a GET query and reads
 * the reply's data object. The UpgradeInfo, or null, is then written to UpgradeCache before the
 * event goes out.
 */
package com.obtatec.gameservice.gameupgrade;

import android.app.Activity;
import android.content.Context;

import com.obtatec.gameservice.AppContextProvider;
import com.obtatec.gameservice.event.EventCenter;
import com.obtatec.gameservice.http.HttpRequester;
import com.obtatec.gameservice.utils.LogUtils;
import com.obtatec.gameservice.utils.TaskExecutor;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Asks the vendor server whether a newer version of the game is out. Each check runs on a worker
 * thread, stores its result in UpgradeCache (none when there is no upgrade or no answer) and then
 * dispatches event 20 with the UpgradeInfo (or null) as args[0].
 */
public class UpgradeManager {
    private static final String TAG = "UpgradeManager";
    private static final String CHECK_URL = "http://game-api.example/Api/Sdk_Upgrade/check";
    private static final UpgradeManager sInstance = new UpgradeManager();

    /**
     * One shared Runnable; posting it twice asks for two checks, and if they overlap the second
     * waits on check's lock.
     */
    private final Runnable mCheckTask = new Runnable() {
        @Override
        public void run() {
            check();
        }
    };

    private UpgradeManager() {
    }

    public static UpgradeManager getInstance() {
        return sInstance;
    }

    /** A check without an activity (at init). */
    public void startCheck() {
        TaskExecutor.execute(mCheckTask);
    }

    /**
     * The same check, when a game activity starts. The result only goes out as event 20, so the
     * activity and the flag are not used.
     */
    public void checkUpgrade(Activity activity, boolean showResult) {
        TaskExecutor.execute(mCheckTask);
    }

    /** Synchronized, so each result is stored and dispatched before the next check stores. */
    private synchronized void check() {
        // Stays null unless the reply parses and has a data object, so every failure path ends as
        // "no upgrade".
        UpgradeInfo info = null;
        try {
            Context context = AppContextProvider.getInstance().getContext();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("packageName", context.getPackageName());
            params.put("versionCode", String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode));
            String reply = HttpRequester.get(CHECK_URL, params);
            // A null reply (network failure or a status other than 200) skips parsing; a reply
            // whose data is missing, null or not an object gives null from optJSONObject.
            JSONObject data = reply == null ? null : new JSONObject(reply).optJSONObject("data");
            if (data != null) {
                // Any upgrademode other than exactly "force", including a missing field, yields an
                // optional upgrade.
                info = new UpgradeInfo("force".equals(data.optString("upgrademode")));
            }
        } catch (Exception e) {
            // A reply that is not JSON, or the game's own package not found.
            LogUtils.e(TAG, LogUtils.getCallerInfo(), e);
        }
        // Stored before dispatch, so a listener that looks at UpgradeCache while handling event 20
        // already sees this result.
        UpgradeCache.getInstance().setInfo(info);
        EventCenter.dispatch(20, info);
    }
}
