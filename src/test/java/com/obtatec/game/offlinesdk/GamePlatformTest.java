package com.obtatec.game.offlinesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.obtatec.game.offlinesdk.floatwindows.FloatWindowService;
import com.obtatec.game.offlinesdk.upgrade.QuitInfoManager;
import com.obtatec.gsp.common.GnCommonConfig;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

    /** A game whose package name is given: it runs on Robolectric's application. */
    public static class Game extends Application {
        private final String mPackageName;

        public Game(String packageName) {
            mPackageName = packageName;
            attachBaseContext(RuntimeEnvironment.getApplication());
        }

        @Override
        public String getPackageName() {
            return mPackageName;
        }

        @Override
        public Context getApplicationContext() {
            return this;
        }

        /** Its activities are Robolectric's, so their lifecycle is heard there. */
        @Override
        public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
            RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(callback);
        }
    }

    /** Records the address of each request sent from now on (the proxy lookup sees them all). */
    public static List<URI> recordRequests() {
        final List<URI> requests = Collections.synchronizedList(new ArrayList<URI>());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                requests.add(uri);
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        return requests;
    }

    /** Waits, off the main thread's queue, until the condition holds (work on other threads). */
    public static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void quitSettingsComeFromTheServerByPackageOrAreTheDefaults() throws Exception {
        GamePlatform.init(RuntimeEnvironment.getApplication(), appInfo(AppInfo.PayMode.NORMAL));
        final QuitInfoManager quit = QuitInfoManager.getInstance();
        // gameId is the last value stored.
        await(() -> "1001".equals(quit.getQuitGameId()));
        assertEquals("EventDetail", quit.getQuitType());
        assertEquals("去看看活动", quit.getPositiveButtonText());
        assertEquals("今日活动：登录游戏大厅领积分。\n更多福利等你来。", quit.getContentText());
        assertEquals("i_10500_329", quit.getId());

        GamePlatform.init(new Game("com.example.unknown.game"), appInfo(AppInfo.PayMode.NORMAL));
        await(() -> "".equals(quit.getQuitGameId()));
        assertEquals("GameHallHome", quit.getQuitType());
        assertEquals("逛游戏大厅", quit.getPositiveButtonText());
        assertEquals("", quit.getId());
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
