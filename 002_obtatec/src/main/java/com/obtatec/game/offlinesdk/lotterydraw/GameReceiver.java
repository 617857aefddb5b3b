/*
 * Handles broadcasts from the game hall for the lottery draw flow. A login-success broadcast marks
 * the hall as logged in, requests lottery draw info, and starts the real-name and supervision
 * work. An info reply flags that a countdown event exists and passes its payload to game
 * listeners. A countdown-end reply reports whether a draw chance was won and stores the read
 * state. Both replies are dropped while the hall login flag set by the login handler is off, so
 * login must come first. All state lives in FloatWindowService, LotteryDrawManager and the
 * preference store, not in the receiver.
 */
package com.obtatec.game.offlinesdk.lotterydraw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obtatec.game.offlinesdk.floatwindows.FloatWindowService;
import com.obtatec.game.offlinesdk.listener.GameListenerManager;
import com.obtatec.game.offlinesdk.realname.RealNameManager;
import com.obtatec.game.offlinesdk.statis.StatisHelper;
import com.obtatec.game.offlinesdk.supervise.SuperviseManager;
import com.obtatec.game.offlinesdk.utils.LogUtils;
import com.obtatec.game.offlinesdk.utils.Utils;
import com.obtatec.gsp.common.GnCommonConfig;

public class GameReceiver extends BroadcastReceiver {
	private static final String TAG = "GameReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Actions are compared constant-first, so a null action matches nothing and the broadcast
		// is ignored.
		if (LotteryDrawManager.ACTION_LOGON_GAMEHALL_SUC.equals(intent.getAction())) {
			onLoginSuccess(intent);
		} else if (LotteryDrawManager.ACTION_ON_GET_LOTTERY_DRAW_INFO.equals(intent.getAction())) {
			onGetLotteryDrawInfo(intent);
		} else if (LotteryDrawManager.ACTION_ON_GET_COUNT_DOWN_END_RESULT.equals(intent.getAction())) {
			onGetCountDownInfo(intent);
		}
	}

	private void onGetCountDownInfo(Intent intent) {
		// Matches the "id" extra against the event id held in LotteryDrawManager rather than the
		// app id, so only the result for the event this game tracks is accepted.
		if (!TextUtils.equals(LotteryDrawManager.getInstance().mEventId, intent.getStringExtra("id"))) {
			LogUtils.logd(TAG, "onGetCountDownInfo game app id not match");
			return;
		}
		if (!FloatWindowService.isLogonGameHall()) {
			LogUtils.logd(TAG, "onGetCountDownInfo GameHall not login");
			return;
		}
		// A missing extra counts as no chance won. A win stores the event as unread so it can be
		// shown as pending. A loss stores it as read and also clears mHasLotteryDrawEvent.
		boolean result = intent.getBooleanExtra("receiveLotteryDrawChance", false);
		GameListenerManager.onEvent(8, result);
		if (result) {
			StatisHelper.getInstance().send("抽奖", "获取到抽奖机会");
			LotteryDrawManager.getInstance().setCheckOutEventUnread();
		} else {
			LogUtils.logd(TAG, "TAG_NOT_GET_LOTTERY_CHANCE");
			StatisHelper.getInstance().send("抽奖", "没有获取到抽奖机会");
			LotteryDrawManager.getInstance().setCheckOutEventRead();
		}
	}

	private void onGetLotteryDrawInfo(Intent intent) {
		if (!TextUtils.equals(GnCommonConfig.sAppId, intent.getStringExtra("app_id"))) {
			LogUtils.logd(TAG, "onGetLotteryDrawInfo game app id not match");
			return;
		}
		if (!FloatWindowService.isLogonGameHall()) {
			LogUtils.logd(TAG, "onGetLotteryDrawInfo GameHall not login");
			return;
		}
		StatisHelper.getInstance().send("抽奖", "当前游戏有倒计时抽奖活动");
		String lotteryDrawInfo = intent.getStringExtra("countDownEventInfo");
		// This is the only place the flag is set to true. onLoginSuccess resets it to false, so it
		// is true only after an info reply arrives while the hall is logged in.
		LotteryDrawManager.getInstance().mHasLotteryDrawEvent = true;
		GameListenerManager.onEvent(7, lotteryDrawInfo);
	}

	private void onLoginSuccess(Intent intent) {
		String loginGameAppId = intent.getStringExtra("app_id");
		if (!TextUtils.equals(GnCommonConfig.sAppId, loginGameAppId)) {
			LogUtils.logd(TAG, "onLoginSuccess game app id not match");
			return;
		}
		// A repeated success broadcast returns here, so the info request and the background tasks
		// below start once per login.
		if (FloatWindowService.isLogonGameHall()) {
			LogUtils.logd(TAG, "onLoginSuccess GameHall has login");
			return;
		}
		StatisHelper.getInstance().send("登录", "登录游戏大厅成功");
		// Set before the info request goes out, because both reply handlers drop replies while
		// this flag is false.
		FloatWindowService.setLogonGameHall(true);
		Utils.sendGetLotteryDrawBroadcast();
		LotteryDrawManager.getInstance().mHasLotteryDrawEvent = false;
		RealNameManager.getInstance().getRealNameInfo();
		SuperviseManager.getInstance().startGetTimeIntervalTask();
	}
}
