/*
 * Fetches the quit-dialog settings from a server and keeps them in GameSharePreferences, from
 * which QuitDialog reads them. init runs the request on a new thread, and parseData stores either
 * the six parsed fields or a built-in default set. Each getter reads the stored value with its own
 * fallback, so until a fetch completes callers see values from an earlier run or the defaults.
 */
package com.obtatec.game.offlinesdk.upgrade;

import com.obtatec.game.offlinesdk.net.NetworkUtil;
import com.obtatec.game.offlinesdk.utils.GameSharePreferences;

import java.util.HashMap;

import org.json.JSONObject;

public class QuitInfoManager {
    /**
     * Preference keys; renaming one leaves the value stored under the old name unread.
     */
    private static final String QUIT_INFO_TYPE = "quit_game_type";
    private static final String QUIT_INFO_CONTENT = "quit_game_content";
    private static final String QUIT_INFO_TEXT = "quit_game_text";
    private static final String QUIT_INFO_ID = "quit_game_event_id";
    private static final String QUIT_GAME_PACKAGE = "quit_game_package";
    private static final String GAME_ID = "quit_game_id";

    private static QuitInfoManager sQuitInfoManager;

    /**
     * Lazy singleton created under the class lock; the settings themselves live in preferences,
     * not in the instance.
     */
    public static QuitInfoManager getInstance() {
        synchronized (QuitInfoManager.class) {
            if (sQuitInfoManager == null) {
                sQuitInfoManager = new QuitInfoManager();
            }
        }
        return sQuitInfoManager;
    }

    public void init() {
        // Each call starts a new thread and request; if two overlap, whichever finishes writing
        // last decides the stored values.
        new Thread() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                String result = NetworkUtil.post(
                        "https://api.example/Api/Sdk_Drainage/getDrainageSet?jarType=offline", params);
                parseData(result);
            }
        }.start();
    }

    private void parseData(String result) {
        try {
            JSONObject object = new JSONObject(result);
            JSONObject json = object.getJSONObject("data");
            // getString throws for any missing key among type, content, text, id and packageName,
            // which replaces the whole record with the defaults; only gameId is optional and
            // becomes an empty string through optString.
            String type = json.getString("type");
            String content = json.getString("content");
            String text = json.getString("text");
            String id = json.getString("id");
            String packageName = json.getString("packageName");
            String gameId = json.optString("gameId");
            setQuitInfo(type, content, text, id, packageName, gameId);
        } catch (Exception e) { // also a failed request: post returns null
            e.printStackTrace();
            setDefaultQuitInfo();
        }
    }

    private void setDefaultQuitInfo() {
        // Points the positive button at the game hall with empty event id, package and game id;
        // content and label match the getters' fallbacks.
        setQuitInfo("GameHallHome",
                "登陆星辰游戏大厅。\n日常任务赚积分,更多积分等你来。",
                "逛游戏大厅", "", "", "");
    }

    private void setQuitInfo(String type, String content, String text, String eventId,
                             String packageName, String gameId) {
        GameSharePreferences.getInstance().putString(QUIT_INFO_TYPE, type);
        GameSharePreferences.getInstance().putString(QUIT_INFO_CONTENT, content);
        GameSharePreferences.getInstance().putString(QUIT_INFO_TEXT, text);
        GameSharePreferences.getInstance().putString(QUIT_INFO_ID, eventId);
        GameSharePreferences.getInstance().putString(QUIT_GAME_PACKAGE, packageName);
        GameSharePreferences.getInstance().putString(GAME_ID, gameId);
    }

    public String getQuitType() {
        // Falls back to "GameHallHome", the branch in which QuitDialog's positive button opens the
        // game hall.
        return GameSharePreferences.getInstance().getString(QUIT_INFO_TYPE, "GameHallHome");
    }

    public String getPositiveButtonText() {
        return GameSharePreferences.getInstance().getString(QUIT_INFO_TEXT, "逛游戏大厅");
    }

    public String getContentText() {
        String content = GameSharePreferences.getInstance().getString(QUIT_INFO_CONTENT,
                "登陆星辰游戏大厅。\n日常任务赚积分,更多积分等你来。");
        // Turns the server's "<br />" markers into newlines, e.g. "A<br />B" becomes "A\nB"; other
        // markup is left as it is.
        content = content.replace("<br />", "\n");
        return content;
    }

    public String getId() {
        return GameSharePreferences.getInstance().getString(QUIT_INFO_ID, "");
    }

    public String getQuitGamePackage() {
        return GameSharePreferences.getInstance().getString(QUIT_GAME_PACKAGE, "");
    }

    public String getQuitGameId() {
        return GameSharePreferences.getInstance().getString(GAME_ID, "");
    }
}
