/*
 * Handles EventCenter events for the float window. Type 1 sets the shaking flag, dispatches event
 * 35, requests real-name info and runs pending tasks. Types 38 and 39 forward lottery data as
 * events 32 and 33 and record statistics. AccountManager registers it for types 1 and 38 to 43.
 * Types other than 1, 38 and 39 are ignored.
 */
package com.obtatec.game.offlinesdk.floatwindow.event;

import com.obtatec.game.offlinesdk.floatwindow.floatwindows.FloatWindowService;
import com.obtatec.game.offlinesdk.floatwindow.realname.RealNameManager;
import com.obtatec.game.offlinesdk.floatwindow.task.TaskManager;
import com.obtatec.gameservice.event.CheckCallback;
import com.obtatec.gameservice.event.EventCenter;
import com.obtatec.gameservice.statistics.StatisticsAgent;
import com.obtatec.gameservice.utils.LogUtils;

/**
 * 浮标相关的事件
 */
public class FloatWindowEventHandler implements CheckCallback {
    @Override
    public void onEvent(int type, Object... args) {
        if (1 == type) {
            handleFloatWindowOpen();
        } else if (38 == type) { // 倒计时抽奖
            handleCountdownLottery(args);
        } else if (39 == type) { // 获取到抽奖机会
            handleLotteryChance(args);
        }
    }

    // 获取到抽奖机会
    private void handleLotteryChance(Object... args) {
        // Missing or empty args count as no chance. A present first argument must be a Boolean for
        // the cast and unboxing to succeed.
        boolean doesLotteryChanceExist = false;
        if (args != null && args.length > 0) {
            doesLotteryChanceExist = (Boolean) args[0];
        }
        // Event 33 carries the flag whether it is true or false. Only the statistics differ.
        EventCenter.dispatch(33, doesLotteryChanceExist);
        // 记录统计事件
        if (doesLotteryChanceExist) {
            StatisticsAgent.getInstance().onEvent("\u62bd\u5956",
                    "\u83b7\u53d6\u5230\u62bd\u5956\u673a\u4f1a");
        } else {
            LogUtils.logInfo("FloatWindowEvent", "TAG_NOT_GET_LOTTERY_CHANCE");
            StatisticsAgent.getInstance().onEvent("\u62bd\u5956",
                    "\u6ca1\u6709\u83b7\u53d6\u5230\u62bd\u5956\u673a\u4f1a");
        }
    }

    // 倒计时抽奖
    private void handleCountdownLottery(Object... args) {
        // Empty or null args do nothing: no event 32 and no statistics.
        if (args != null && args.length > 0) {
            EventCenter.dispatch(32, args[0]);
            // 记录统计事件
            StatisticsAgent.getInstance().onEvent("\u62bd\u5956",
                    "\u5f53\u524d\u6e38\u620f\u6709\u5012\u8ba1\u65f6\u62bd\u5956\u6d3b\u52a8");
        }
    }

    private void handleFloatWindowOpen() {
        // Setting shaking here is what later makes LoginFlow.startLoginCheck treat the account as
        // unchanged and dispatch event 1 instead of 34.
        FloatWindowService.setShaking(true);
        EventCenter.dispatch(35);

        RealNameManager.getInstance().requestRealNameInfo();
        TaskManager.getInstance().runPendingTasks();
    }
}
