package com.obtatec.game.offlinesdk.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obtatec.game.offlinesdk.AppInfo;
import com.obtatec.game.offlinesdk.floatwindow.floatwindows.FloatWindowService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 001's static GamePlatform, driven as a game drives it. */
@RunWith(RobolectricTestRunner.class)
public class GamePlatformTest {

    public static AppInfo appInfo(String apiKey, String privateKey) {
        AppInfo info = new AppInfo();
        info.setApiKey(apiKey);
        info.setPrivateKey(privateKey);
        return info;
    }

    @Test
    public void initStartsTheSdkAndRefusesAnIncompleteAppInfo() throws Exception {
        GameStartTest.freshProcess();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            GamePlatform.init(activity, appInfo("test-api-key", ""));
            fail("an empty private key must be refused");
        } catch (RuntimeException e) {
            assertEquals("param appInfo illegal", e.getMessage());
        }

        GamePlatform.init(activity, appInfo("test-api-key", "test-private-key"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(GamePlatform.isInitialized());
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !FloatWindowService.class.getName().equals(
                started.getComponent() == null ? null : started.getComponent().getClassName()));
        assertEquals(FloatWindowService.class.getName(), started.getComponent().getClassName());
    }
}
