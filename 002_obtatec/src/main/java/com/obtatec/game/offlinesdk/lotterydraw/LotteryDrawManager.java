/*
 * Eagerly created singleton that holds lottery draw state. It keeps the broadcast action names,
 * public fields that GameReceiver writes when broadcasts arrive, and a read/unread flag persisted
 * in GameSharePreferences. The persisted flag is stored per game under a key built from the app
 * id, so games sharing the store keep separate flags.
 */
package com.obtatec.game.offlinesdk.lotterydraw;

import com.obtatec.game.offlinesdk.utils.GameSharePreferences;
import com.obtatec.gsp.common.GnCommonConfig;

public class LotteryDrawManager {
	
	public static final String ACTION_LOGON_GAMEHALL = "com.obtatec.gamesdk.action.LOGON_GAMEHALL";
	public static final String ACTION_LOGON_GAMEHALL_SUC = "com.obtatec.gameservice.action.LOGON_GAMEHALL_SUC";
	public static final String ACTION_GET_GAME_LOTTERY_DRAW_INFO = "gn.com.android.gamehall.lotterydraw.GET_GAME_LOTTERY_DRAW_INFO";
	public static final String ACTION_ON_GET_LOTTERY_DRAW_INFO = "com.obtatec.gameservice.lotterydraw.ON_GET_LOTTERY_DRAW_INFO";
	public static final String ACTION_GET_ON_COUNT_DOWN_END = "gn.com.android.gamehall.lotterydraw.GET_LOTTERY_DRAW_ON_COUNT_DOWN_END";
	public static final String ACTION_ON_GET_COUNT_DOWN_END_RESULT = "com.obtatec.gameservice.lotterydraw.ON_GET_COUNT_DOWN_END_RESULT";
	
	private static final String HAS_CLICK_LOTTERY_DRAW_EVENT = "has_click_lottery";
	private static LotteryDrawManager sInstance = new LotteryDrawManager();
	
	public boolean mHasLotteryDrawEvent;
	public String mDetailUrl = "";
	public String mEventId = "";
	
	private LotteryDrawManager() {
	}
	public static LotteryDrawManager getInstance() {
		return sInstance;
	}

	public boolean hasCheckOutEvent() {
		// Defaults to true when nothing was stored, so a game that never got a draw chance counts
		// as having checked it out.
		return GameSharePreferences.getInstance().getBoolean(getKey(), true);
	}
	
	public void setCheckOutEventUnread() {
		GameSharePreferences.getInstance().putBoolean(getKey(), false);
	}

	/**
	 * Unlike setCheckOutEventUnread, this also clears the in-memory event flag.
	 */
	public void setCheckOutEventRead() {
		mHasLotteryDrawEvent = false;
		GameSharePreferences.getInstance().putBoolean(getKey(), true);
	}
	
	private String getKey() {
		// For example, an app id of 123 gives the key has_click_lottery123.
		return HAS_CLICK_LOTTERY_DRAW_EVENT + GnCommonConfig.sAppId;
	}
}
