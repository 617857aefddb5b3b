/*
 * Shared setup for the pay and plugin tests. appInfo builds the AppInfo every init uses, and Game
 * gives the platform a second package name while running on Robolectric's application.
 * recordRequests captures every outgoing address through the JVM-wide default ProxySelector, and
 * await polls a condition for work that finishes on other threads.
 */
package com.obtatec.game.offlinesdk;

import android.app.Application;
import android.content.Context;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** What the 002 tests share: the game's AppInfo and application, and waits and request records. */
public class GamePlatformTest {

    /**
     * Both keys are fixed, and other tests compare "test-api-key" against what the platform sends
     * (promotion answers, AssistActivity extras), so changing it means changing those asserts too.
     */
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
            // Using Robolectric's application as base context gives this object its resources and
            // system services, so the overrides below change only the package name the platform
            // sees.
            attachBaseContext(RuntimeEnvironment.getApplication());
        }

        @Override
        public String getPackageName() {
            return mPackageName;
        }

        @Override
        public Context getApplicationContext() {
            // Returning this rather than the base's application means code that calls
            // getApplicationContext still sees the overridden package name.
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
        // The list is synchronized because requests are made on worker threads while the test
        // thread reads it.
        final List<URI> requests = Collections.synchronizedList(new ArrayList<URI>());
        // setDefault is global for the JVM, so this selector stays in place after the test;
        // answering NO_PROXY lets each connection go direct once it has been recorded.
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
        // The deadline is 10000 ms, polled every 20 ms, so there are at most about 500 checks
        // before the AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
