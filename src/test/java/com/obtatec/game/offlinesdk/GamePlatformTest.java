package com.obtatec.game.offlinesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.obtatec.game.offlinesdk.floatwindows.FloatWindowService;
import com.obtatec.gsp.common.GnCommonConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 002's GamePlatform, driven as a game drives it. */
@RunWith(RobolectricTestRunner.class)
public class GamePlatformTest {

    static AppInfo appInfo(AppInfo.PayMode mode) {
        AppInfo info = new AppInfo();
        info.setApiKey("test-api-key");
        info.setPrivateKey("test-private-key");
        info.setPayMode(mode);
        return info;
    }

    @Test
    public void initReachesThePlatformAndStartsTheFloatService() {
        Application app = RuntimeEnvironment.getApplication();
        GamePlatform.init(app, appInfo(AppInfo.PayMode.NORMAL));

        assertEquals("test-api-key", GnCommonConfig.sAppId);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatWindowService.class.getName(), started.getComponent().getClassName());
    }
}
