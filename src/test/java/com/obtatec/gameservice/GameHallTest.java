/*
 * Exercises the quit dialog, GameHallLauncher, the game-hall download and install path,
 * GnCommonUtil and SdkInfoUpdater under Robolectric. Tests first feed SdkInfoUpdater a bundle
 * through useGame, so JumpTarget holds the game's jump settings before anything launches. Whether
 * the game hall counts as installed depends on installHall, which registers a package of a given
 * version code with the shadow package manager. Started activities are consumed one at a time with
 * next, and dialogs are read and pressed with PayTest's helpers. Downloads are driven by hand:
 * awaitDownload finds the request by the id the code stores in preferences, and finishDownload
 * writes the file and broadcasts completion.
 */
package com.obtatec.gameservice;

import static com.obtatec.game.offlinesdk.floatwindow.PayTest.click;
import static com.obtatec.game.offlinesdk.floatwindow.PayTest.clickClose;
import static com.obtatec.game.offlinesdk.floatwindow.PayTest.idle;
import static com.obtatec.game.offlinesdk.floatwindow.PayTest.idleUntil;
import static com.obtatec.game.offlinesdk.floatwindow.PayTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.obtatec.game.offlinesdk.QuitGameCallback;
import com.obtatec.game.offlinesdk.business.core.ActivityTracker;
import com.obtatec.game.offlinesdk.floatwindow.GamePlatform;
import com.obtatec.game.offlinesdk.floatwindow.PayTest;
import com.obtatec.game.offlinesdk.floatwindow.common.AccountManager;
import com.obtatec.game.offlinesdk.floatwindow.floatwindows.FloatWindowManager;
import com.obtatec.gameservice.account.AccountInfoManager;
import com.obtatec.gameservice.game.GameInfoManager;
import com.obtatec.gameservice.ui.JumpTarget;
import com.obtatec.gameservice.utils.GameHallLauncher;
import com.obtatec.gameservice.utils.PreferenceUtils;
import com.obtatec.gameservice.utils.SdkInfoUpdater;
import com.obtatec.gsp.util.GnCommonUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** 001's quit dialog, game-hall launcher and installer, and SdkInfoUpdater, on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GameHallTest {
    /**
     * Package name the launcher checks for. Installing a package under it turns the H5 fallbacks
     * into game-hall intents.
     */
    private static final String HALL = "gn.com.android.gamehall";
    /**
     * Never installed here. It serves as a second game in the bundle and as an app that launchApp
     * cannot start.
     */
    private static final String OTHER_GAME = "com.obtatec.example.othergame";

    private Application app;
    private String pkg;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The game's own package, expected as the packageName extra and as the source parameter of
        // the H5 page.
        pkg = app.getPackageName();
        // Initialises the SDK and points its app context at this application before the activity
        // is built.
        PayTest.initSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Clears the account property that the bundle test sets.
        System.clearProperty("obtatec.account");
    }

    @Test
    public void quitGameHidesTheFloatWindowAndDoesWhatEachButtonSays() throws Exception {
        // The quit dialog's event button follows the quit type stored from the bundle, so the game
        // is set up before anything is shown.
        useGame(pkg, "EventDetail");
        FloatWindowManager.getInstance().showFloatWindow(AccountManager.getAppContext());
        assertTrue(FloatWindowManager.getInstance().shown);
        final StringBuilder heard = new StringBuilder();
        QuitGameCallback callback = new QuitGameCallback() {
            @Override
            public void onQuit() {
                heard.append("quit ");
            }

            @Override
            public void onCancel() {
                heard.append("cancel ");
            }
        };
        GamePlatform.quitGame(activity, callback);
        idle();
        // quitGame hides the float window as well as showing its dialog.
        assertFalse(FloatWindowManager.getInstance().shown);
        Dialog quit = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("今日活动：登录游戏大厅领积分。\n更多福利等你来。", "去看看活动", "退出"), texts(quit));

        click(quit, "去看看活动"); // EventDetail: the H5 page without the game hall, its page with it
        // With no hall installed, the event button opens the H5 page through a view intent.
        assertEquals(h5Page(), next().getDataString());
        // Registers the hall at a version code that is accepted; one lower is refused in a later
        // test.
        installHall(1020002601);
        click(quit, "去看看活动");
        Intent event = next();
        assertEquals("gn.com.android.gamehall.action.EVENT_DETAIL", event.getAction());
        assertEquals("i_10500_329", event.getStringExtra("contentId"));
        assertEquals("1001", event.getStringExtra("gameId"));
        // Launching the event leaves the dialog open; only the quit button dismisses it.
        assertTrue(quit.isShowing());
        click(quit, "退出");
        assertFalse(quit.isShowing());

        GamePlatform.quitGame(activity, callback);
        idle();
        clickClose(ShadowDialog.getLatestDialog());
        // Quit on the first dialog and the close icon on a second one fire the callbacks in that
        // order.
        assertEquals("quit cancel ", heard.toString());
    }

    @Test
    public void gameHallLauncherSendsItsIntentsOrOpensTheH5Page() throws Exception {
        useGame(pkg, "EventDetail");
        // With no hall installed, each of these three launches falls back to the same H5 page, one
        // started intent apiece.
        GameHallLauncher.launchGameHome(activity);
        GameHallLauncher.launchGameDetail(activity);
        GameHallLauncher.launchEventDetail(activity);
        for (int i = 0; i < 3; i++) {
            Intent web = next();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertEquals(h5Page(), web.getDataString());
        }

        installHall(1020002601);
        GameHallLauncher.launchGameHome(activity);
        // Home goes through the SDK entry action, with the real target passed in targetAction.
        assertEntry(next(), "gn.com.android.gamehall.action.HOME", "packageName", pkg);
        GameHallLauncher.launchGameDetail(activity);
        Intent detail = next();
        assertEntry(detail, "gn.com.android.gamehall.action.DETAIL", "gameId", "i_10500_329");
        assertEquals(pkg, detail.getStringExtra("packageName"));
        // Label of the statistics event logged by the detail launch, kept to compare with the
        // event launch's label.
        String detailLabel = lastEventLabel();
        GameHallLauncher.launchEventDetail(activity);
        assertEquals("gn.com.android.gamehall.action.EVENT_DETAIL", next().getAction());
        assertNotEquals("the event detail is counted as itself", detailLabel, lastEventLabel());
        // Gift detail is started directly with its own action, not through the SDK entry action.
        GameHallLauncher.launchGiftDetail(activity, "1001", "gift-7");
        Intent gift = next();
        assertEquals("gn.com.android.gamehall.action.GIFT_DETAIL", gift.getAction());
        assertEquals(Arrays.asList("1001", "gift-7"),
                Arrays.asList(gift.getStringExtra("gameId"), gift.getStringExtra("contentId")));
    }

    @Test
    public void aGameHallBelowTheSupportedVersionIsNotStartedButUpgraded() {
        // One below the accepted version code counts as too old.
        installHall(1020002600);
        GameHallLauncher.launchGameHome(activity);
        assertEquals(h5Page(), next().getDataString());
        // launchGameDetailById also falls back to H5. Gift detail starts nothing and shows an
        // upgrade alert instead.
        GameHallLauncher.launchGameDetailById(activity, "1001", pkg);
        assertEquals(h5Page(), next().getDataString());
        GameHallLauncher.launchGiftDetail(activity, "1001", "gift-7");
        assertNull(next());
        assertEquals(Arrays.asList("游戏大厅", "游戏大厅版本过低，请升级到最新版本后使用。", "取消", "立即升级"),
                texts(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void gameHallInstallerDownloadsFromTheServerThenInstallsOrNotifies() throws Exception {
        // No storage permission is needed for the download manager's public Downloads directory here.
        offerDownload();
        // No permission was requested before the download began.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // -1 is the default when no id is stored, so any enqueued download must differ from it.
        DownloadManager.Request request = awaitDownload(-1L);
        assertEquals("https://gamehall.example/Api/Sdk_Game/gamehallDownload",
                shadowOf(request).getUri().toString());
        // The request is limited to Wi-Fi.
        assertEquals(DownloadManager.Request.NETWORK_WIFI, shadowOf(request).getAllowedNetworkTypes());
        // A failed download starts no installer.
        finishDownload(request, DownloadManager.STATUS_FAILED);
        assertNull(next());

        // Retried, downloaded from the server stand-in, and installed while the game is on top.
        offerDownload();
        // Passing the old id checks that the retry enqueues a fresh request instead of reusing the
        // failed one.
        request = awaitDownload(shadowOf(request).getId());
        // Tracking the activity marks the game as being on top, so completion starts the installer
        // directly rather than notifying.
        ActivityTracker.getInstance().track(activity);
        File apk = finishDownload(request, DownloadManager.STATUS_SUCCESSFUL);
        Intent install = next();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getPath(), install.getData().getPath());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Only the one install intent was started.
        assertNull(next());

        // Once more, the earlier apk no longer usable (its download record failed): it goes before
        // the new download, and with the game in the background the completion posts the notification.
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        offerDownload();
        request = awaitDownload(shadowOf(request).getId());
        // The earlier apk has been deleted by the time the new request is enqueued.
        assertFalse(apk.exists());
        // Tracking null marks the game as in the background.
        ActivityTracker.getInstance().track(null);
        finishDownload(request, DownloadManager.STATUS_SUCCESSFUL);
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(2457);
        // The notification's PendingIntent is immutable and opens the same apk path.
        assertTrue(shadowOf(done.contentIntent).isImmutable());
        assertEquals(apk.getPath(), shadowOf(done.contentIntent).getSavedIntent().getData().getPath());
    }

    @Test
    public void platformUtilsCompareVersionsByPartAndLaunchAnInstalledApp() {
        installHall(1020002601);
        // Mutable package info lets versionName change after install. Parts compare as numbers:
        // 4.0.10.a beats 4.0.9 even though "4.0.1" sorts before "4.0.9" as text, and an equal
        // 4.0.10 also counts.
        PackageInfo hall = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(HALL);
        hall.versionName = "4.0.10.a";
        assertTrue(GnCommonUtil.findApkIsExist(app, HALL, "4.0.9"));
        assertFalse(GnCommonUtil.findApkIsExist(app, HALL, "4.0.11"));
        assertTrue(GnCommonUtil.findApkIsExist(app, HALL, "4.0.10"));

        // installed: its data directory stands beside the game's, and its launcher screen starts
        new File(app.getFilesDir().getParentFile().getParentFile(), HALL).mkdirs();
        ComponentName main = new ComponentName(HALL, HALL + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // launchApp resolves the registered launcher activity and starts it.
        assertTrue(GnCommonUtil.launchApp(app, HALL));
        assertEquals(main, next().getComponent());
        // A package with no launcher entry is not started and returns false.
        assertFalse(GnCommonUtil.launchApp(app, OTHER_GAME));
    }

    @Test
    public void platformUtilsStopLocatingAfterAFixAndEndTheRootShell() throws Exception {
        // no fix known yet: nothing to read; the first fix ends the updates
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        GnCommonUtil.getLocation(app);
        // Exactly one listener is registered while no fix is known.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        shadowOf(locations).simulateLocation(fix);
        // Idling lets the listener receive the fix and remove itself.
        idle();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());

        // the root shell is told to exit, so an install it cannot do ends (this machine has no pm)
        File apk = File.createTempFile("gamehall", ".apk");
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            // Runs on a worker with a 30-second bound, so a shell that never exits fails by
            // timeout instead of hanging the test. false is the failed-install result.
            assertFalse(worker.submit(() -> GnCommonUtil.installByRoot(app, apk)).get(30, TimeUnit.SECONDS));
        } finally {
            worker.shutdownNow();
            apk.delete();
        }
    }

    @Test
    public void sdkInfoFromTheBundleStoresTheNewAccountAndGameOnlyWhenChanged() throws Exception {
        // Property matching the bundle's account, so the stored account is treated as this user.
        System.setProperty("obtatec.account", "13900000000,uuid-2,pid-2");
        // Switches the jump target to the other game's GameDetail entry with id 1002.
        useGame(OTHER_GAME, "GameDetail");
        assertEquals("1002", JumpTarget.getInstance().getTargetId());
        // Once stored, none of the account, user id, app id or package counts as changed against
        // the same values.
        assertFalse(AccountInfoManager.isAccountChanged("13900000000") || AccountInfoManager.isUserIdChanged("uuid-2")
                || GameInfoManager.isAppIdChanged("test-api-key") || GameInfoManager.isGamePackageChanged(OTHER_GAME));
        // The puuid from the property arrives on the main looper later, so the looper is polled
        // until it is set.
        idleUntil(() -> "pid-2".equals(com.obtatec.gameservice.account.AccountManager.getInstance().getPuuid()));

        useGame(pkg, "EventDetail");
        SdkInfoUpdater.updateFromBundle(bundle(pkg));
        // Sending an identical bundle after switching back must leave the stored quit type as it
        // is.
        assertEquals("the same bundle keeps the stored game", "EventDetail", JumpTarget.getInstance().getQuitType());
    }

    /** The platform hands the SDK this game (the keys 002's Utils writes); waits for its settings. */
    private static void useGame(String game, final String quitType) throws Exception {
        // The bundle is applied asynchronously; the expected quit type shows the settings are in
        // place.
        SdkInfoUpdater.updateFromBundle(bundle(game));
        idleUntil(() -> quitType.equals(JumpTarget.getInstance().getQuitType()));
    }

    private static Bundle bundle(String game) {
        Bundle bundle = new Bundle();
        bundle.putString("key_game_package", game);
        bundle.putString("key_account", "13900000000");
        bundle.putString("key_uuid", "uuid-2");
        bundle.putString("app_id", "test-api-key");
        return bundle;
    }

    private void installHall(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = HALL;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = HALL;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private String h5Page() {
        return "http://game.example/index/detail?id=117&intersrc=" + pkg;
    }

    private Intent next() {
        // Pops the oldest started activity not yet read, or returns null when none is left, so
        // each call consumes one launch.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertEntry(Intent intent, String target, String key, String value) {
        assertEquals("gn.com.android.gamehall.action.SDK_ENTRY", intent.getAction());
        // Every SDK entry intent names gamesdk as its source and passes the target action plus one
        // keyed value.
        assertEquals(Arrays.asList(target, "gamesdk", value), Arrays.asList(intent.getStringExtra("targetAction"),
                intent.getStringExtra("from"), intent.getStringExtra(key)));
    }

    /** The label of the last statistics event (the stand-in logs "onEvent pkg event label params"). */
    private static String lastEventLabel() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("YouJuAgent");
        // Split on spaces, index 3 is the label that follows onEvent, pkg and event.
        return logs.get(logs.size() - 1).msg.split(" ")[3];
    }

    /** The game hall is not installed: the gift call offers the download, and the user takes it. */
    private void offerDownload() {
        // With no hall installed, the gift launch offers the download dialog instead of starting
        // anything.
        GameHallLauncher.launchGiftDetail(activity, "1001", "gift-7");
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("游戏大厅", "立即下载"), texts(offer));
        click(offer, "立即下载");
    }

    /** Waits for a new download, enqueued off the main thread, and the downloads page it opens. */
    private DownloadManager.Request awaitDownload(long previousId) throws Exception {
        final Intent[] page = new Intent[1];
        // The downloads page is started by the download work, so the looper is polled until it
        // appears. The array carries the intent out of the lambda.
        idleUntil(() -> (page[0] = next()) != null);
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, page[0].getAction());
        // The code saves its request id under this key; -1 means none is stored.
        long id = PreferenceUtils.getLong("game_hall_download_id", -1L);
        assertNotEquals(previousId, id);
        return shadowOf((DownloadManager) app.getSystemService(
                Context.DOWNLOAD_SERVICE)).getRequest(id);
    }

    /** Plays the download manager: fetches the file from the server stand-in, then reports the status. */
    private File finishDownload(DownloadManager.Request request, int status) throws Exception {
        // The file goes at the destination path the code gave the request.
        File apk = new File(shadowOf(request).getDestination().getPath());
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            apk.getParentFile().mkdirs();
            // Fetches the request's URI itself, replacing any earlier file at the path. Only a
            // successful status gets file content.
            try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
                Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            assertTrue(apk.length() > 0);
        }
        // The status is set before the broadcast, so a receiver that queries the download sees it.
        shadowOf(request).setStatus(status);
        // The broadcast carries the id so the receiver can match it against the stored one.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(request).getId()));
        // Runs the receiver on the main looper before the caller checks started activities or
        // notifications.
        idle();
        return apk;
    }
}
