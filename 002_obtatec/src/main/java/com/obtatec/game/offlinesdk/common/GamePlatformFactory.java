/*
 * Maps the app's pay mode to a GamePlatformProxy: NORMAL, SPECIFIC and NO_ACCOUNT_BY_TRADE_DATA
 * each get their own class, and any other value falls back to GamePlatformSpecific.
 */
package com.obtatec.game.offlinesdk.common;

import com.obtatec.game.offlinesdk.AppInfo;

public class GamePlatformFactory {
    public static GamePlatformProxy createGamePlatform(AppInfo.PayMode payMode) {
        switch (payMode) {
            case NORMAL:
                return new GamePlatformPopular();
            case SPECIFIC:
                return new GamePlatformSpecific();
            case NO_ACCOUNT_BY_TRADE_DATA: //返回按交易数据支付的对象
                return new GamePlayformByTradeData();
            default:
                return new GamePlatformSpecific();
        }
    }
}
