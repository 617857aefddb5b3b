/*
 * Static reads from one private preferences file written by GameInfoManager; each field name is
 * its preference key.
 */
package com.obtatec.gameservice.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obtatec.gameservice.AppContextProvider;

/**
 * The game's settings from the vendor server (getDrainageSet: the game id and the quit-dialog
 * target), kept across restarts in the app's preferences under the reply's field names.
 * GameInfoManager loads them.
 */
public class GameInfo {
    /** The reply's fields, all stored as Strings. */
    static final String[] FIELDS = {"type", "content", "text", "id", "packageName", "gameId"};
    private static final String FILE_NAME = "gameservice_game_info";

    private GameInfo() {
    }

    /**
     * The server's id for this game, "" when it has none. When none is stored yet it loads the
     * settings first, blocking: call it off the main thread.
     */
    public static String getGameId() {
        // Example: with no gameId stored, the first call posts to the server and then reads again.
        // If the reply has no gameId it still returns "", and the next call tries again.
        if (TextUtils.isEmpty(getSetting("gameId", ""))) {
            GameInfoManager.loadGameInfo();
        }
        return getSetting("gameId", "");
    }

    /** The stored value of one reply field, or defValue when none is stored. */
    public static String getSetting(String field, String defValue) {
        return prefs().getString(field, defValue);
    }

    static SharedPreferences prefs() {
        // Throws when called before the context is stored; loadGameInfo and reset check for that
        // first.
        return AppContextProvider.getInstance().getContext()
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
