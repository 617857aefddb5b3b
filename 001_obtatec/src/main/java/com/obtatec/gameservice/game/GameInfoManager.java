/*
 * Keeps the last app id and game package for change checks, and fetches the game's settings over
 * HTTP, replacing the whole preferences file on each reply that parses. refreshGameInfo runs the
 * fetch on TaskExecutor, while GameInfo.getGameId runs it inline when no id is stored. The package
 * sent is the one given to setGamePackageName, so set that before refreshing to fetch another
 * game's settings.
 */
package com.obtatec.gameservice.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obtatec.gameservice.AppContextProvider;
import com.obtatec.gameservice.http.HttpRequester;
import com.obtatec.gameservice.utils.LogUtils;
import com.obtatec.gameservice.utils.TaskExecutor;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app id and game package the caller last handed in (for change detection), and the loading
 * of the game's settings into GameInfo.
 */
public class GameInfoManager {
    private static final String TAG = "GameInfoManager";
    private static final String GAME_INFO_URL =
            "https://api.example/Api/Sdk_Drainage/getDrainageSet?jarType=offline";
    private static String sAppId;
    private static String sGamePackageName;

    private GameInfoManager() {
    }

    public static void setAppId(String appId) {
        sAppId = appId;
    }

    public static void setGamePackageName(String gamePackageName) {
        sGamePackageName = gamePackageName;
    }

    public static boolean isAppIdChanged(String appId) {
        return !TextUtils.equals(sAppId, appId);
    }

    public static boolean isGamePackageChanged(String gamePackageName) {
        return !TextUtils.equals(sGamePackageName, gamePackageName);
    }

    /** Forgets the app id, the game package and the stored settings (they belong to the old game). */
    public static void reset() {
        sAppId = null;
        sGamePackageName = null;
        Context context = AppContextProvider.getInstance().getContext();
        if (context != null) {
            // clear removes every key in the file, not only the fields, and apply writes
            // asynchronously.
            GameInfo.prefs().edit().clear().apply();
        }
    }

    /** Loads the game's settings on a worker thread: at each SDK init, and for the game handed in. */
    public static void refreshGameInfo() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadGameInfo();
            }
        });
    }

    /**
     * Blocking. Asks the server for the settings of the game package handed in (else the app's
     * own) and stores them. A reply lacking a required field clears them, so the readers' defaults
     * apply; no reply keeps them. Does nothing before the SDK's init.
     */
    static void loadGameInfo() {
        Context context = AppContextProvider.getInstance().getContext();
        if (context == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // Example: with no package set, the host app's own package name is sent.
        params.put("packageName", TextUtils.isEmpty(sGamePackageName)
                ? context.getPackageName() : sGamePackageName);
        String reply = HttpRequester.post(GAME_INFO_URL, params);
        if (reply == null) {
            return;
        }
        String[] values = new String[GameInfo.FIELDS.length];
        try {
            // The fields sit under a "data" object; a missing "data" also lands in the catch.
            JSONObject data = new JSONObject(reply).getJSONObject("data");
            for (int i = 0; i < values.length; i++) {
                // gameId is optional; the others are required.
                String field = GameInfo.FIELDS[i];
                // getString throws on a missing required field and ends the loop, while optString
                // gives "" for a missing gameId.
                values[i] = "gameId".equals(field) ? data.optString(field) : data.getString(field);
            }
        } catch (JSONException e) {
            LogUtils.d(TAG, "no game info: " + e.getMessage());
            // null marks failure, so the loop below writes nothing and the file is only cleared.
            values = null;
        }
        // An editor's clear takes effect before its puts, so keys from an older reply that are no
        // longer in FIELDS never linger.
        SharedPreferences.Editor editor = GameInfo.prefs().edit().clear();
        for (int i = 0; values != null && i < values.length; i++) {
            editor.putString(GameInfo.FIELDS[i], values[i]);
        }
        editor.apply();
    }
}
