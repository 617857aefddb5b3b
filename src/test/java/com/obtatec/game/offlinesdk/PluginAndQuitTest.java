/*
 * Drives initPlugin, quitGame, queryPromotion and AssistActivity against Robolectric's package
 * manager, which each test fills with the packages and intent filters the platform looks for.
 * start runs init and waits for the quit settings fetch, so each test knows which settings apply,
 * and every callback's answer goes into mHeard in order. GameListenerManager is static, so setUp
 * fires its keys 2 to 5 before anything new is registered. Intents the platform starts are read
 * back with getNextStartedActivity, which consumes them in order.
 */
package com.obtatec.game.offlinesdk;

import static com.obtatec.game.offlinesdk.GamePlatformTest.appInfo;
import static com.obtatec.game.offlinesdk.GamePlatformTest.await;
import static com.obtatec.game.offlinesdk.PayTest.awaitQuitFetches;
import static com.obtatec.game.offlinesdk.PayTest.idle;
import static com.obtatec.game.offlinesdk.PayTest.logged;
import static com.obtatec.game.offlinesdk.PayTest.press;
import static com.obtatec.game.offlinesdk.PayTest.pressClose;
import static com.obtatec.game.offlinesdk.PayTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obtatec.game.offlinesdk.listener.GameListenerManager;
import com.obtatec.game.offlinesdk.upgrade.GameDialog;
import com.obtatec.game.offlinesdk.upgrade.QuitInfoManager;
import com.obtatec.gsp.service.activity.AssistActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;

/** initPlugin, quitGame, queryPromotion and AssistActivity, driven as the game, player and platform app do. */
@RunWith(RobolectricTestRunner.class)
public class PluginAndQuitTest {
    /**
     * The quit links try this package first, and removing it switches them to a web page.
     */
    private static final String GAME_HALL = "gn.com.android.gamehall";

    /**
     * Holds Integers from initPlugin and Strings from the quit callbacks and promotion queries, in
     * arrival order.
     */
    private final List<Object> mHeard = new ArrayList<Object>();
    private Application mApp;
    private ShadowPackageManager mPackages;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mPackages = shadowOf(mApp.getPackageManager());
        // The event bus is static: clear what earlier initPlugin calls left listening.
        for (int key = 2; key <= 5; key++) {
            GameListenerManager.onEvent(key);
        }
        // Runs whatever the fired events posted to the main looper before the test registers
        // anything.
        idle();
    }

    /** init, and the quit settings fetched for this game. */
    private Activity start(Application game, String quitType) throws Exception {
        // Waiting on both sides of init keeps a fetch from an earlier test or call from
        // overwriting the settings. The assert confirms which settings arrived, e.g. GameHallHome
        // for a package the server does not know.
        awaitQuitFetches();
        GamePlatform.init(game, appInfo(AppInfo.PayMode.NORMAL));
        awaitQuitFetches();
        assertEquals(quitType, QuitInfoManager.getInstance().getQuitType());
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // After this the package manager reports the package as installed.
        mPackages.installPackage(info);
    }

    /** An activity of another app that takes the intents with these actions (and scheme). */
    private void addActivity(String packageName, String scheme, String... actions) {
        // The class name is just the package plus .Main; only the filters matter for resolution.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        mPackages.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // Implicit intents passed to startActivity carry CATEGORY_DEFAULT, so the filter needs it
        // to match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        mPackages.addIntentFilterForActivity(component, filter);
    }

    private QuitGameCallback quitCallback() {
        // onQuit records quit and onCancel records stay, so one list shows the order of outcomes.
        return new QuitGameCallback() {
            @Override
            public void onQuit() {
                mHeard.add("quit");
            }

            @Override
            public void onCancel() {
                mHeard.add("stay");
            }
        };
    }

    /**
     * With the platform's package installed, initPlugin answers 0 within a second. The login
     * request with code 111 is then logged from another thread, hence the await.
     */
    @Test
    public void initPluginWithThePlatformInstalledReportsAndStartsTheRealNameCheck() throws Exception {
        Activity activity = start(mApp, "EventDetail");
        install("com.obtatec.gsp");

        GamePlatform.getInstance().initPlugin(activity, mHeard::add);
        // Advances the main looper's clock by one second and runs the tasks due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(List.of(0), mHeard);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty()); // answered before the waiting dialog's delay
        await(() -> { idle(); return logged("GnCommplatform", "loginAccount request 111"); });
    }

    /**
     * Without the platform installed but with its APK in the files directory, initPlugin shows an
     * install tip above a waiting dialog that is already hidden. The game hears 0 only after the
     * platform's package-added broadcast.
     */
    @Test
    public void initPluginWithoutThePlatformWaitsTriesToInstallAndAsksTheUser() throws Exception {
        Activity activity = start(mApp, "EventDetail");
        File apk = new File(mApp.getFilesDir(), "com.obtatec.gsp.apk"); // the device has the platform's APK
        Files.write(apk.toPath(), new byte[] {'P', 'K'});
        // The silent install takes 300 ms to fail (event 2).
        GameListenerManager.addOnceListener((key, params) -> ShadowSystemClock.advanceBy(Duration.ofMillis(300)), 2);

        GamePlatform.getInstance().initPlugin(activity, mHeard::add);
        idle();

        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The last dialog shown is the waiting one, and the one just before it is the install tip.
        Dialog waiting = shown.get(shown.size() - 1);
        assertNotNull(text(waiting, "正在升级星辰钱包（原支付安全插件），桌面启动有惊喜~"));
        assertFalse(waiting.isShowing());
        Dialog installTip = shown.get(shown.size() - 2);
        assertTrue(installTip.isShowing());
        assertTrue(mHeard.isEmpty());

        press(installTip, "立即安装");
        assertFalse(installTip.isShowing());
        // The system installer opens on the APK; the platform's arrival ends the wait.
        Intent assist = shadowOf(mApp).getNextStartedActivity();
        assertEquals(AssistActivity.class.getName(), assist.getComponent().getClassName());
        Robolectric.buildActivity(AssistActivity.class, assist).setup();
        assertEquals(apk.getPath(), shadowOf(mApp).getNextStartedActivity().getData().getPath());
        assertTrue(mHeard.isEmpty());
        install("com.obtatec.gsp");
        // An ACTION_PACKAGE_ADDED broadcast with a package: URI is what ends the wait; idling
        // delivers it.
        mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.obtatec.gsp")));
        idle();
        assertEquals(List.of(0), mHeard);
    }

    /**
     * The content text from the EventDetail settings is shown. The quit button answers quit, while
     * the close icon and the back key both answer stay, and back also dismisses the dialog.
     */
    @Test
    public void quitDialogShowsTheServersSettingsAndQuitsOrStays() throws Exception {
        Activity activity = start(mApp, "EventDetail");

        GamePlatform.getInstance().quitGame(activity, quitCallback());
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog, "今日活动：登录游戏大厅领积分。\n更多福利等你来。").isShown());
        press(dialog, "退出");
        assertFalse(dialog.isShowing());

        GamePlatform.getInstance().quitGame(activity, quitCallback());
        idle();
        pressClose(ShadowDialog.getLatestDialog());

        GamePlatform.getInstance().quitGame(activity, quitCallback());
        idle();
        ShadowDialog.getLatestDialog().onBackPressed();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("quit", "stay", "stay"), mHeard);
    }

    /**
     * Each quit type's positive button starts a different intent. EventDetail sends an
     * EVENT_DETAIL action with content and game ids, GameDetail sends SDK_ENTRY targeting DETAIL
     * with game id 1002, and GameHallHome sends an intent targeting HOME.
     */
    @Test
    public void quitTypesLeadToTheGameHallOrItsWebPage() throws Exception {
        install(GAME_HALL);
        // Gives GAME_HALL an activity for both actions the quit buttons send.
        addActivity(GAME_HALL, null, "gn.com.android.gamehall.action.SDK_ENTRY",
                "gn.com.android.gamehall.action.EVENT_DETAIL");

        Activity activity = start(mApp, "EventDetail");
        GamePlatform.getInstance().quitGame(activity, quitCallback());
        idle();
        press(ShadowDialog.getLatestDialog(), "去看看活动");
        Intent event = shadowOf(mApp).getNextStartedActivity();
        assertEquals("gn.com.android.gamehall.action.EVENT_DETAIL", event.getAction());
        assertEquals("i_10500_329", event.getStringExtra("contentId"));
        assertEquals("1001", event.getStringExtra("gameId"));
        assertEquals(mApp.getPackageName(), event.getStringExtra("packageName"));

        activity = start(new GamePlatformTest.Game("com.obtatec.example.othergame"), "GameDetail");
        GamePlatform.getInstance().quitGame(activity, quitCallback());
        idle();
        press(ShadowDialog.getLatestDialog(), "游戏详情");
        Intent detail = shadowOf(mApp).getNextStartedActivity();
        assertEquals("gn.com.android.gamehall.action.SDK_ENTRY", detail.getAction());
        assertEquals("gn.com.android.gamehall.action.DETAIL", detail.getStringExtra("targetAction"));
        assertEquals("1002", detail.getStringExtra("gameId"));
        assertEquals("com.obtatec.example.othergame", detail.getStringExtra("packageName"));

        activity = start(new GamePlatformTest.Game("com.example.unknown.game"), "GameHallHome");
        GamePlatform.getInstance().quitGame(activity, quitCallback());
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        press(dialog, "逛游戏大厅");
        Intent home = shadowOf(mApp).getNextStartedActivity();
        assertEquals("gn.com.android.gamehall.action.HOME", home.getStringExtra("targetAction"));
        assertEquals("com.example.unknown.game", home.getStringExtra("packageName"));

        // Without the game hall: its web page.
        mPackages.removePackage(GAME_HALL);
        // With GAME_HALL gone, the same dialog's button opens an http page whose intersrc names
        // the game's package, so an activity taking http VIEW intents is added to receive it.
        addActivity("com.example.browser", "http", Intent.ACTION_VIEW);
        press(dialog, "逛游戏大厅");
        assertEquals(Uri.parse("http://gamehall.example/index/detail?id=117&intersrc=offline_com.example.unknown.game"),
                shadowOf(mApp).getNextStartedActivity().getData());
        // None of these buttons answered the quit callback, so no quit or stay was recorded.
        assertTrue(mHeard.isEmpty());
    }

    /**
     * A server error leaves the defaults: GameHallHome, empty ids and package, and the default
     * button and content texts.
     */
    @Test
    public void quitSettingsFallBackToTheDefaultsWhenTheServerFails() throws Exception {
        // Starting with the EventDetail settings shows that the failed fetch replaces earlier
        // values with the defaults rather than keeping them.
        start(mApp, "EventDetail");
        // A package name the server cannot read: it answers an error.
        start(new GamePlatformTest.Game("com.example.broken%zz"), "GameHallHome");
        QuitInfoManager quit = QuitInfoManager.getInstance();
        assertEquals("", quit.getQuitGameId());
        assertEquals("逛游戏大厅", quit.getPositiveButtonText());
        assertEquals("登陆星辰游戏大厅。\n日常任务赚积分,更多积分等你来。", quit.getContentText());
        assertEquals("", quit.getId());
        assertEquals("", quit.getQuitGamePackage());
    }

    /**
     * The answer arrives as a JSON string carrying the api key from appInfo and an empty
     * promotions array.
     */
    @Test
    public void queryPromotionReachesThePlatformAndAnswersTheGame() throws Exception {
        Activity activity = start(mApp, "EventDetail");
        GamePlatform.getInstance().queryPromotion(activity, mHeard::add);
        idle();
        assertEquals(1, mHeard.size());
        JSONObject answer = new JSONObject((String) mHeard.get(0));
        assertEquals("test-api-key", answer.getString("apiKey"));
        assertEquals(0, answer.getJSONArray("promotions").length());
    }

    /**
     * Given a filePath, AssistActivity starts the package installer on it. It finishes only when
     * the added package is the platform's, and the install listener then runs once.
     */
    @Test
    public void assistActivityInstallsThePlatformAndWaitsForIt() {
        AssistActivity.setGnBaseInstallListener(() -> mHeard.add("recheck"));
        Intent intent = new Intent(mApp, AssistActivity.class).putExtra("filePath", "/sdcard/gsp.apk");
        Activity assist = Robolectric.buildActivity(AssistActivity.class, intent).setup().get();

        Intent installer = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("/sdcard/gsp.apk", installer.getData().getPath());

        // An unrelated package is ignored, so the activity keeps waiting.
        mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        idle();
        assertFalse(assist.isFinishing());
        mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.obtatec.gsp")));
        idle();
        assertTrue(assist.isFinishing());
        assertEquals(List.of("recheck"), mHeard);
    }

    /**
     * A pid extra makes AssistActivity start the account upgrade screen, and a mode extra the
     * login screen. Each result is logged with its request code, e.g. RESULT_OK as -1 for 222.
     */
    @Test
    public void assistActivityUpgradesOrSignsInAndForwardsTheResult() throws Exception {
        start(mApp, "EventDetail");
        Intent upgrade = new Intent(mApp, AssistActivity.class).putExtra("pid", "p-7").putExtra("requestCode", 222);
        Activity assist = Robolectric.buildActivity(AssistActivity.class, upgrade).setup().get();
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals("com.obtatec.pay.components.activities.UpgradeAccountActivity", started.getAction());
        assertEquals("test-api-key", started.getStringExtra("app_id"));
        assertEquals("p-7", started.getStringExtra("playerId"));
        assertEquals(mApp.getPackageName(), started.getStringExtra("packageName"));

        shadowOf(assist).receiveResult(started, Activity.RESULT_OK, new Intent());
        assertTrue(logged("GnCommplatform", "onActivityResult request 222, result -1"));
        assertTrue(assist.isFinishing());

        Intent login = new Intent(mApp, AssistActivity.class).putExtra("requestCode", 111).putExtra("mode", true);
        Robolectric.buildActivity(AssistActivity.class, login).setup();
        started = shadowOf(mApp).getNextStartedActivity();
        assertEquals("com.obtatec.account.activity.GSPLoginActivity", started.getAction());
        assertEquals("test-api-key", started.getStringExtra("a"));
        assertEquals("GAME_STANDALONE", started.getStringExtra("GnEType"));
        assertEquals(6, started.getIntExtra("mode", 0));
        assertEquals(1100, started.getIntExtra("intent_goal", 0));
        assertTrue(started.getBooleanExtra("showNotice", false));
        assertTrue(started.getBooleanExtra("showLoginingLayout", false));
        assertEquals(111, started.getIntExtra("requestCode", 0));

        // screens the device lacks: the platform hears a cancelled result and the helper closes
        shadowOf(mApp).checkActivities(true);
        for (Intent request : new Intent[] {upgrade, login}) {
            assertTrue(Robolectric.buildActivity(AssistActivity.class, request).setup().get().isFinishing());
        }
        assertTrue(logged("GnCommplatform", "onActivityResult request 222, result 0"));
        assertTrue(logged("GnCommplatform", "onActivityResult request 111, result 0"));
    }

    /**
     * setContentViewAlign with ALIGN_PARENT_LEFT is expected to give the message's parent layout
     * LEFT gravity.
     */
    @Test
    public void installTipDialogPlacesItsContentOnTheChosenSide() throws Exception {
        Activity activity = start(mApp, "EventDetail");
        GameDialog dialog = new GameDialog(activity);
        dialog.setMessage("left");
        dialog.setContentViewAlign(RelativeLayout.ALIGN_PARENT_LEFT);
        dialog.show();
        idle();
        // The message TextView's parent is the content layout, and its LinearLayout params carry
        // the gravity.
        View content = (View) text(dialog, "left").getParent();
        assertEquals(Gravity.LEFT, ((LinearLayout.LayoutParams) content.getLayoutParams()).gravity);
    }
}
