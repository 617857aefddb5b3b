/*
 * Builds an AppInfo for this package's tests from an API key and a private key, setting nothing
 * else.
 */
package com.obtatec.game.offlinesdk.floatwindow;

import com.obtatec.game.offlinesdk.AppInfo;

/** The 001 game's AppInfo, for the 001 tests. */
public class GamePlatformTest {

    public static AppInfo appInfo(String apiKey, String privateKey) {
        AppInfo info = new AppInfo();
        info.setApiKey(apiKey);
        info.setPrivateKey(privateKey);
        return info;
    }
}
