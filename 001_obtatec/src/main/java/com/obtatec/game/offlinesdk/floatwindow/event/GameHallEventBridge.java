/*
 * Translates in both directions between the game hall's broadcasts and EventCenter events.
 * register builds one bridge, subscribes it to EventCenter and registers it for three incoming
 * actions. onReceive filters each broadcast by app id, logged-on state or lottery id before
 * dispatching, and onEvent turns account events into outgoing broadcasts that carry the account,
 * the package and the app id. The logged-on state is the flag FloatWindowService exposes as
 * isShaking, which the float window shares.
 */
package com.obtatec.game.offlinesdk.floatwindow.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.obtatec.game.offlinesdk.floatwindow.floatwindows.FloatWindowService;
import com.obtatec.game.offlinesdk.floatwindow.lotterydraw.LotteryDrawManager;
import com.obtatec.gameservice.account.AccountManager;
import com.obtatec.gameservice.event.CheckCallback;
import com.obtatec.gameservice.event.EventCenter;
import com.obtatec.gsp.common.GnCommonConfig;

/**
 * Joins the game hall app to EventCenter, with the actions and extras of 002's GameReceiver:
 * its logon, lottery-info and countdown-end broadcasts become events 1, 38 and 39; events 34
 * (account changed) and 35 (logged on) send it the logon and lottery-info requests; event 11
 * (login failed) clears the logged-on flag (FloatWindowService.isShaking).
 */
public class GameHallEventBridge extends BroadcastReceiver implements CheckCallback {
    /**
     * The action names come from the LotteryDrawManager in the lotterydraw package; the
     * floatwindow one imported above only supplies the current event id.
     */
    private static final String LOGON_SUC = com.obtatec.game.offlinesdk.lotterydraw
            .LotteryDrawManager.ACTION_LOGON_GAMEHALL_SUC;
    private static final String LOTTERY_INFO = com.obtatec.game.offlinesdk.lotterydraw
            .LotteryDrawManager.ACTION_ON_GET_LOTTERY_DRAW_INFO;
    private static final String COUNT_DOWN_END_RESULT = com.obtatec.game.offlinesdk.lotterydraw
            .LotteryDrawManager.ACTION_ON_GET_COUNT_DOWN_END_RESULT;
    /**
     * Kept to send the outgoing broadcasts and to name the game package in them.
     */
    private final Context context;

    private GameHallEventBridge(Context context) {
        this.context = context;
    }

    /**
     * Subscribes to 11, 34 and 35 and registers the receiver on the given (app) context.
     */
    public static void register(Context context) {
        GameHallEventBridge bridge = new GameHallEventBridge(context);
        EventCenter.register(bridge, 11, 34, 35);
        IntentFilter filter = new IntentFilter(LOGON_SUC);
        filter.addAction(LOTTERY_INFO);
        filter.addAction(COUNT_DOWN_END_RESULT);
        // The broadcasts come from another app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // RECEIVER_EXPORTED exists from API 33; earlier versions only have the two-argument
            // form, which exports the receiver by default.
            context.registerReceiver(bridge, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(bridge, filter);
        }
    }

    /**
     * Logon counts once per login; lottery broadcasts count only while logged on, and only for
     * this app id (info) or the current lottery's id (result).
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        boolean loggedOn = FloatWindowService.isShaking();
        // TextUtils.equals counts two nulls as equal, so a missing app_id matches when sAppId is
        // also null.
        boolean thisApp = TextUtils.equals(GnCommonConfig.sAppId, intent.getStringExtra("app_id"));
        // Ignored while already logged on, so a repeated logon broadcast does not dispatch 1
        // again.
        if (LOGON_SUC.equals(action) && thisApp && !loggedOn) {
            EventCenter.dispatch(1);
        } else if (LOTTERY_INFO.equals(action) && thisApp && loggedOn) {
            EventCenter.dispatch(38, intent.getStringExtra("countDownEventInfo"));
        } else if (COUNT_DOWN_END_RESULT.equals(action) && loggedOn && TextUtils.equals(
                LotteryDrawManager.getInstance(null).getEventId(), intent.getStringExtra("id"))) {
            // The result is matched by lottery id, not app id; a missing extra counts as no
            // chance.
            EventCenter.dispatch(39, intent.getBooleanExtra("receiveLotteryDrawChance", false));
        }
    }

    @Override
    public void onEvent(int type, Object... args) {
        if (11 == type) {
            // Login failure drops the flag, so the next logon broadcast is dispatched again.
            FloatWindowService.setShaking(false);
        } else if (34 == type) {
            Intent intent = new Intent(com.obtatec.game.offlinesdk.lotterydraw.LotteryDrawManager
                    .ACTION_LOGON_GAMEHALL);
            // Account values come from the gameservice AccountManager, not the floatwindow one.
            intent.putExtra("key_uuid", AccountManager.getInstance().getPuuid());
            intent.putExtra("key_game_package", context.getPackageName());
            intent.putExtra("app_id", GnCommonConfig.sAppId);
            intent.putExtra("key_account", AccountManager.getInstance().getUname());
            context.sendBroadcast(intent);
        } else if (35 == type) {
            Intent intent = new Intent(com.obtatec.game.offlinesdk.lotterydraw.LotteryDrawManager
                    .ACTION_GET_GAME_LOTTERY_DRAW_INFO);
            intent.putExtra("app_id", GnCommonConfig.sAppId);
            intent.putExtra("key_game_package", context.getPackageName());
            context.sendBroadcast(intent);
        }
    }
}
