package com.obtatec.gameservice.ui;

import com.obtatec.gameservice.game.GameInfo;

/**
 * Where the quit dialog leads, read from the game's stored settings (GameInfo); before any are
 * stored the dialog leads to the game hall home with the default texts.
 */
public class JumpTarget {
    private static final String DEFAULT_TYPE = "GameHallHome";
    private static final String DEFAULT_TEXT = "逛游戏大厅";
    private static final String DEFAULT_CONTENT = "登陆星辰游戏大厅。\n日常任务赚积分,更多积分等你来。";

    private static final JumpTarget sInstance = new JumpTarget();

    private JumpTarget() {
    }

    public static JumpTarget getInstance() {
        return sInstance;
    }

    /** The game id (game detail) or the event id (event detail) to open. */
    public String getTargetId() {
        return GameInfo.getSetting("id", "");
    }

    public String getTargetPackageName() {
        return GameInfo.getSetting("packageName", "");
    }

    public String getGameId() {
        return GameInfo.getSetting("gameId", "");
    }

    /** GameHallHome, PlayGame, GameDetail or EventDetail. */
    public String getQuitType() {
        return GameInfo.getSetting("type", DEFAULT_TYPE);
    }

    public String getButtonText() {
        return GameInfo.getSetting("text", DEFAULT_TEXT);
    }

    /** The server's "<br />" breaks become newlines. */
    public String getContentText() {
        return GameInfo.getSetting("content", DEFAULT_CONTENT).replace("<br />", "\n");
    }
}
