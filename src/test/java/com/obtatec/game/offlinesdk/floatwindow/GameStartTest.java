/*
 * Tests this package's game start under Robolectric: init and its argument checks, login and the
 * game-hall logon it leads to, the float icon and float service, and the real-name dialogs. The
 * SDK keeps its state in static fields. So each test starts from freshProcess, which waits for the
 * background pool to drain and then resets those statics by reflection. Work done on other threads
 * is awaited by polling while the main looper runs, and dialogs are found by their class's simple
 * name.
 */
package com.obtatec.game.offlinesdk.floatwindow;

import static com.obtatec.game.offlinesdk.GamePlatformTest.await;
import static com.obtatec.game.offlinesdk.GamePlatformTest.recordRequests;
import static com.obtatec.game.offlinesdk.floatwindow.GamePlatformTest.appInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.net.Uri;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.AppInfo;
import com.obtatec.game.offlinesdk.GamePlatformTest.Game;
import com.obtatec.game.offlinesdk.R;
import com.obtatec.game.offlinesdk.floatwindow.common.AccountInfo;
import com.obtatec.game.offlinesdk.floatwindow.common.AccountManager;
import com.obtatec.game.offlinesdk.floatwindow.floatwindows.FloatConfigTask;
import com.obtatec.game.offlinesdk.floatwindow.floatwindows.FloatWindowManager;
import com.obtatec.game.offlinesdk.floatwindow.floatwindows.FloatWindowService;
import com.obtatec.game.offlinesdk.floatwindow.floatwindows.ShackDialog;
import com.obtatec.game.offlinesdk.floatwindow.floatview.ActivityFloatHelper;
import com.obtatec.game.offlinesdk.floatwindow.gift.GiftStore;
import com.obtatec.game.offlinesdk.floatwindow.lotterydraw.LotteryDrawManager;
import com.obtatec.game.offlinesdk.floatwindow.util.LifecycleHelper;
import com.obtatec.game.offlinesdk.floatwindow.util.PreferenceHelper;
import com.obtatec.game.offlinesdk.utils.ThreadPoolUtil;
import com.obtatec.game.offlinesdk.utils.WindowManagerHelper;
import com.obtatec.gameservice.account.AccountUtils;
import com.obtatec.gameservice.event.EventCenter;
import com.obtatec.gameservice.ui.JumpTarget;
import com.obtatec.gameservice.utils.AppForegroundManager;
import com.obtatec.gameservice.utils.TaskExecutor;
import com.obtatec.gsp.GnEFloatingBoxPositionModel;
import com.obtatec.gsp.common.GnCommonConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** 001's game start: init, login, the float service, real-name and the upgrade check. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    /**
     * The action the SDK broadcasts to ask the game hall to log on; tests look for it among the
     * recorded broadcasts.
     */
    private static final String LOGON_GAMEHALL = com.obtatec.game.offlinesdk.lotterydraw
            .LotteryDrawManager.ACTION_LOGON_GAMEHALL;
    /**
     * Broadcasts and started services are read from this application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** What a login listener heard. */
    static class Heard implements GamePlatform.LoginListener {
        AccountInfo account;
        Object error;
        Object cancel;

        @Override public void onSuccess(AccountInfo result) { account = result; }
        @Override public void onError(Object e) { error = e; }
        @Override public void onCancel(Object e) { cancel = e; }
    }

    @After
    public void clearAccount() {
        // The account property is process-wide, so clearing it keeps one test's sign-in from
        // feeding the next.
        System.clearProperty("obtatec.account");
    }

    /**
     * The SDK's process-wide state as in a game process that has not started it yet, once the
     * background work of the game before has ended.
     */
    static void freshProcess() throws Exception {
        // Waiting until the shared executor has no active or queued task keeps leftover work from
        // the last test from writing into the state reset below.
        final ThreadPoolExecutor pool =
                (ThreadPoolExecutor) field(ThreadPoolUtil.class, "EXECUTOR").get(null);
        await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // With initialized cleared, the next init runs its full path again.
        setField(GamePlatform.class, null, "initialized", false);
        ((Map<?, ?>) field(EventCenter.class, "sListeners").get(null)).clear();
        setField(PreferenceHelper.class, null, "instance", null);
        setField(LotteryDrawManager.class, null, "instance", null);
        setField(WindowManagerHelper.class, null, "sInstance", null);
        setField(ActivityFloatHelper.class, null, "instance", null);
        setField(LifecycleHelper.class, null, "instance", null);
        setField(GiftStore.class, null, "instance", null);
        // FloatWindowManager's singleton is held in a nested holder class. Its field is replaced
        // with a manager built through the private constructor rather than cleared.
        Class<?> holder = Class.forName(FloatWindowManager.class.getName() + "$InstanceHolder");
        Constructor<FloatWindowManager> ctor = FloatWindowManager.class.getDeclaredConstructor();
        ctor.setAccessible(true);
        setField(holder, null, "instance", ctor.newInstance());
        // Both counters go back to zero, so no activity from an earlier test counts as resumed.
        setField(AppForegroundManager.class, AppForegroundManager.getInstance(), "resumed", 0);
        setField(AppForegroundManager.class, AppForegroundManager.getInstance(), "paused", 0);
        FloatWindowService.setShaking(false);
        FloatWindowService.setFloatVisible(false);
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void setField(Class<?> c, Object target, String name, Object value)
            throws Exception {
        field(c, name).set(target, value);
    }

    /** A fresh process whose game ran the Application init; its activity is then started. */
    private ActivityController<Activity> startGame(Application game) throws Exception {
        freshProcess();
        GamePlatform.init(game, appInfo("001-key", "001-private"));
        // setup drives the activity through create, start and resume, so it is on screen when the
        // test begins.
        return Robolectric.buildActivity(Activity.class).setup();
    }

    @Test
    public void initRunsTheGameStartStepsAndCallsBeforeItOnlyShowATip() throws Exception {
        // Before init, each of the three calls only shows the init hint: three toasts, no activity
        // started and no listener callback.
        freshProcess();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Heard heard = new Heard();
        GamePlatform.loginAccount(game, heard);
        GamePlatform.requestFloatWindowsPermission(game);
        GamePlatform.onActivityResult(game, 1, Activity.RESULT_OK, null);
        idle();
        assertTrue(toasted("请先调用SDK初始化接口"));
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertNull(heard.account);
        assertNull(heard.cancel);

        // With overlay permission denied, init opens the overlay settings screen for a result, as
        // checked below.
        ShadowSettings.setCanDrawOverlays(false);
        GamePlatform.init(game, appInfo("001-key", "001-private"));
        idle();
        assertTrue(GamePlatform.isInitialized());
        assertSame(app, AccountManager.getAppContext());
        Intent started;
        // Init may start other services first, so the loop skips them until it reaches the float
        // service. If that service never starts, started becomes null and the loop throws.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!FloatWindowService.class.getName().equals(started.getComponent().getClassName()));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(game).getNextStartedActivityForResult().intent.getAction());
        final ViewGroup content = game.findViewById(android.R.id.content);
        // the notice, the per-activity float view, the float config (visible for this game), and
        // the real-name check: for a game that has it on and no logged-on account, a sign-in,
        // here cancelled
        final Field visible = field(FloatWindowService.class, "floatVisible");
        awaitMain(() -> toasted("悬浮窗可拖动，长按可隐藏，摇一摇可找回")
                && !views(content, ImageView.class).isEmpty() && visible.getBoolean(null)
                && toasted("登录失败。"));
    }

    @Test
    public void eachStartLoadsTheGamesSettingsThatTheQuitDialogShows() throws Exception {
        // settings that an earlier start stored, since changed on the server
        app.getSharedPreferences("gameservice_game_info", 0).edit().putString("gameId", "1001")
                .putString("type", "GameHallHome").commit();
        Activity game = startGame(app).get();
        // The stored settings are replaced by the server's; waiting for quit type EventDetail
        // shows the new ones have been loaded.
        awaitMain(() -> "EventDetail".equals(JumpTarget.getInstance().getQuitType()));
        GamePlatform.quitGame(game, null);
        idle();
        // The quit dialog's message and buttons come from the freshly loaded settings, not the
        // stored ones.
        assertEquals(Arrays.asList("今日活动：登录游戏大厅领积分。\n更多福利等你来。", "去看看活动", "退出"),
                PayTest.texts(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void eachGameScreenHasOneFloatIconTheOverlayElseTheInContentOne() throws Exception {
        freshProcess();
        ShadowSettings.setCanDrawOverlays(false);
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        GamePlatform.init(first, appInfo("001-key", "001-private"));
        awaitMain(() -> shownIcons(first) == 1); // the float config: visible for this game
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // A second activity also shows exactly one in-content icon.
        assertEquals(1, shownIcons(second));
        FloatWindowService.setHidFloatView(true); // hidden by the user
        // Hiding by the user removes the icon from every activity at once.
        assertEquals(0, shownIcons(first) + shownIcons(second));

        FloatWindowService.setHidFloatView(false);
        ShadowSettings.setCanDrawOverlays(true);
        Activity third = Robolectric.buildActivity(Activity.class).setup().get();
        // Once overlays are allowed, no activity shows an in-content icon, including those started
        // earlier.
        assertEquals(0, shownIcons(first) + shownIcons(second) + shownIcons(third));
    }

    /** The float icons shown in the activity's own content. */
    private static int shownIcons(Activity activity) {
        // Counts every visible ImageView in the content, so it relies on the plain test activity
        // having no other images.
        int count = 0;
        for (ImageView icon : views(activity.findViewById(android.R.id.content), ImageView.class)) {
            count += icon.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return count;
    }

    @Test
    public void initChecksItsArguments() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // This activity is destroyed before use, and init must refuse it as an illegal activity.
        Activity gone = Robolectric.buildActivity(Activity.class).setup().destroy().get();
        AppInfo ok = appInfo("k", "p");
        Object[][] refused = {
            {null, ok, "param activity illegal"}, {gone, ok, "param activity illegal"},
            {game, null, "param appInfo illegal"},
            {game, appInfo("", "p"), "param appInfo illegal"},
            {game, appInfo("k", null), "param appInfo illegal"},
        };
        // Each refused case is tried on both Activity overloads. Each must throw a
        // RuntimeException whose message names the bad parameter.
        for (Object[] c : refused) {
            for (int overload = 0; overload < 2; overload++) {
                try {
                    if (overload == 0) {
                        GamePlatform.init((Activity) c[0], (AppInfo) c[1]);
                    } else {
                        GamePlatform.init((Activity) c[0], (AppInfo) c[1],
                                GnEFloatingBoxPositionModel.RIGHT_TOP);
                    }
                    // fail throws an AssertionError, which is not a RuntimeException, so the catch
                    // below cannot swallow an accepted case.
                    fail("accepted " + c[2]);
                } catch (RuntimeException e) {
                    assertEquals(c[2], e.getMessage());
                }
            }
        }
        // The Application overload has its own checks: a null application and an empty private
        // key.
        Object[][] refusedApp = {
            {null, ok, "param application illegal"},
            {app, appInfo("k", ""), "param appInfo illegal"},
        };
        for (Object[] c : refusedApp) {
            try {
                GamePlatform.init((Application) c[0], (AppInfo) c[1]);
                fail("accepted " + c[2]);
            } catch (RuntimeException e) {
                assertEquals(c[2], e.getMessage());
            }
        }
    }

    @Test
    public void foregroundCountsResumesAgainstPausesOfEveryActivity() throws Exception {
        freshProcess();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // init after onResume: that resume is counted by hand
        GamePlatform.init(first.get(), appInfo("001-key", "001-private"));
        idle();
        AppForegroundManager counter = AppForegroundManager.getInstance();
        assertTrue(counter.isAppInForeground());
        // Pausing the only resumed activity brings the count to zero, so the app reads as in the
        // background.
        first.pause();
        assertFalse(counter.isAppInForeground());
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(counter.isAppInForeground());
        second.pause();
        assertFalse(counter.isAppInForeground());
        // A resume from any activity brings the app back to the foreground.
        first.resume();
        assertTrue(counter.isAppInForeground());
    }

    @Test
    public void loginHandsTheAccountToTheGameSavesAndReportsIt() throws Exception {
        Activity game = startGame(app).get();
        List<URI> requests = recordRequests();
        System.setProperty("obtatec.account", "13800138000,uuid-7,player-7");
        Heard heard = new Heard();
        GamePlatform.loginAccount(game, heard);
        idle();
        // The three parts map to mPhone, mUserId and mPlayerId in the AccountInfo handed to the
        // game.
        assertEquals("player-7", heard.account.mPlayerId);
        assertEquals("13800138000", heard.account.mPhone);
        assertEquals("uuid-7", heard.account.mUserId);
        assertEquals("13800138000", AccountUtils.getLoginName());
        // The gameservice account store and AccountUtils see the same login name and player id.
        com.obtatec.gameservice.account.AccountInfo reader =
                com.obtatec.gameservice.account.AccountInfo.getInstance();
        assertEquals("13800138000", reader.getUserName());
        assertEquals("player-7", AccountUtils.getLoginPuuid());
        assertEquals("player-7", reader.getPuuid());
        // The login report is sent on another thread, so the test polls until its path has been
        // requested.
        await(() -> requests.toString().contains("/Api/Unionlogin/Unionlogin"));
        // account changed: the game hall is asked to log on with it
        int logon = broadcasts().indexOf(LOGON_GAMEHALL);
        Intent asked = shadowOf(app).getBroadcastIntents().get(logon);
        assertEquals("13800138000", asked.getStringExtra("key_account"));
        assertEquals("player-7", asked.getStringExtra("key_uuid"));

        // cancelled, then failed: the listener hears it, and event 11 clears the logged-on flag
        for (String account : new String[] {"", "not-three-parts"}) {
            System.setProperty("obtatec.account", account);
            FloatWindowService.setShaking(true);
            heard = new Heard();
            GamePlatform.loginAccount(game, heard);
            idle();
            // An empty account ends in onCancel and a malformed one in onError, with no account
            // either way.
            assertNotNull(account.isEmpty() ? heard.cancel : heard.error);
            assertNull(heard.account);
            assertFalse(FloatWindowService.isShaking());
        }
    }

    @Test
    public void afterLoginAPhoneOrNewAccountLogsOnInTheGameHallElseItCountsAsLoggedOn()
            throws Exception {
        Activity game = startGame(app).get();
        // {account, logged on before} -> game hall asked to log on
        Object[][] cases = {
            {"13800138000,u,p", true, true}, {"name,u,p", false, true}, {"name,u,p", true, false},
        };
        for (Object[] c : cases) {
            System.setProperty("obtatec.account", (String) c[0]);
            FloatWindowService.setShaking((Boolean) c[1]);
            // Clearing the recorded broadcasts lets each case see only its own.
            shadowOf(app).clearBroadcastIntents();
            GamePlatform.loginAccount(game, new Heard());
            idle();
            boolean asked = broadcasts().contains(LOGON_GAMEHALL);
            assertEquals(c[0] + " " + c[1], c[2], asked);
            // not asked: event 1 (logged on) follows, which asks for the lottery info
            assertEquals(!asked, broadcasts().contains(com.obtatec.game.offlinesdk.lotterydraw
                    .LotteryDrawManager.ACTION_GET_GAME_LOTTERY_DRAW_INFO));
            // The shaking flag ends true exactly when the game hall was not asked to log on.
            assertEquals(!asked, FloatWindowService.isShaking());
        }
    }

    @Test
    public void upgradeCheckShowsTheForceUpgradeTip() throws Exception {
        startGame(app);
        // The upgrade check runs off the main thread, and its forced-upgrade answer shows as this
        // toast.
        awaitMain(() -> toasted("当前版本需要升级，请升级到最新版本后再进入游戏。"));
    }

    @Test
    public void permissionIsAskedForAndTheAnswerHandedToTheSdk() throws Exception {
        Activity game = startGame(app).get();
        ShadowSettings.setCanDrawOverlays(false);
        GamePlatform.requestFloatWindowsPermission(game);
        idle();
        IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        // The settings screen is opened for this app through a package: URI.
        assertEquals("package:" + app.getPackageName(), asked.intent.getDataString());

        // the window is on but hidden; the player grants the permission
        FloatWindowService.setFloatVisible(true);
        FloatWindowService.setHidFloatView(true);
        // The service is started with the window on but hidden, so only the permission answer
        // below can show it.
        ServiceController<FloatWindowService> service =
                Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);
        idleFor(4);
        ShadowSettings.setCanDrawOverlays(true);
        // A result with a different request code is ignored, and the window stays hidden.
        GamePlatform.onActivityResult(game, asked.requestCode + 1, Activity.RESULT_OK, null);
        idleFor(1);
        assertFalse(FloatWindowManager.getInstance().shown);
        // The matching request code, with permission now granted, shows the window.
        GamePlatform.onActivityResult(game, asked.requestCode, Activity.RESULT_OK, null);
        idleFor(1);
        assertTrue(FloatWindowManager.getInstance().shown);
        service.destroy();
    }

    @Test
    public void floatServiceShowsTheWindowWhileTheGameIsOnTopAndTheConfigSaysSo() throws Exception {
        ActivityController<Activity> game = startGame(app);
        SensorManager sensors = (SensorManager) app.getSystemService(Application.SENSOR_SERVICE);
        // An accelerometer is registered so the service has a sensor to listen to for shakes.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        final FloatWindowManager window = FloatWindowManager.getInstance();
        ServiceController<FloatWindowService> service =
                Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);
        // the first check comes before the config reply; the reply then turns the window on
        idleFor(3);
        assertFalse(window.shown);
        // The config task is run by hand; each poll below moves the clock one second until the
        // window shows.
        TaskExecutor.execute(new FloatConfigTask());
        await(() -> {
            idleFor(1);
            return window.shown;
        });
        // the first run after install: the icon carries the gifts hint
        View shown = (View) field(FloatWindowManager.class, "containView").get(window);
        assertEquals(R.drawable.game_float_hint, shadowOf(shown.getBackground()).getCreatedFromResId());
        // Pausing the game sends it to the background, which the service sees within a second.
        game.pause();
        idleFor(1);
        assertFalse(window.shown);
        game.resume();
        idleFor(1);
        assertTrue(window.shown);

        // a long press hides it and explains the shake; a shake shows it again
        View icon = (View) field(FloatWindowManager.class, "containView").get(window);
        long now = SystemClock.uptimeMillis();
        // Only a DOWN event is sent. The second of idling after it is what lets the long press
        // fire.
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idleFor(1);
        assertFalse(window.shown);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShackDialog);
        // After the tip, the window stays hidden until a shake.
        idleFor(2);
        assertFalse(window.shown);
        // A single reading of 30 on the x axis counts as a shake.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {30, 0, 0}).build());
        idle();
        assertTrue(window.shown);

        // the activity report: each minute while the service runs
        ShadowLog.clear();
        // Sixty seconds of service time give exactly one report.
        idleFor(60);
        assertEquals(1, reports());
        service.destroy();
        assertFalse(window.shown);
        // With the service destroyed, two more minutes add no report.
        idleFor(120);
        assertEquals(1, reports());

        // a new service shows the window again
        service = Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);
        idleFor(4);
        assertTrue(window.shown);
        service.destroy();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void shakeTipKeepsItsTitleSizeInPixelsAndBackEndsItsAnimation() throws Exception {
        Activity game = startGame(app).get();
        ShackDialog tip = new ShackDialog(game); // as the float icon's long press shows it
        tip.show();
        idleFor(1);
        View decor = tip.getWindow().getDecorView();
        assertEquals(game.getResources().getDimensionPixelSize(R.dimen.shackTextSize),
                views(decor, TextView.class).get(0).getTextSize(), 0);
        // The second ImageView holds the frame animation.
        ImageView frame = views(decor, ImageView.class).get(1);
        // Back closes the tip. The frame's drawable is the same after a further second, so the
        // animation no longer advances it.
        tip.onBackPressed();
        Object last = frame.getDrawable();
        idleFor(1);
        assertFalse(tip.isShowing());
        assertSame(last, frame.getDrawable());
    }

    private static int reports() {
        // Counts the lines under this log tag that carry the report message; each line is one
        // activity report.
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YouJuAgent")) {
            count += item.msg.contains("\u7528\u6237\u5904\u4e8e\u6d3b\u52a8\u72b6\u6001") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void realNameTipLeadsToTheFormWhoseCommitShowsTheNotice() throws Exception {
        startGame(app);
        logOnInGameHall();
        Dialog tip = awaitDialog("RealNameTipDialog");
        WebView page = views(tip.getWindow().getDecorView(), WebView.class).get(0);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data
                .contains("根据国家规定，游戏用户需要完成实名认证。"));
        click(tip, "立即认证");
        Dialog form = awaitDialog("RealNameFormDialog");
        List<EditText> inputs = views(form.getWindow().getDecorView(), EditText.class);
        // A well-formed name and ID number, so the commit succeeds on the first try.
        inputs.get(0).setText("张三");
        inputs.get(1).setText("11010519491231002X");
        click(form, "提交");
        Dialog notice = awaitDialog("RealNameNoticeDialog");
        assertFalse(form.isShowing());
        // The button's label carries the countdown; clicking it closes the notice at once without
        // waiting.
        click(notice, "进入游戏( 3S )");
        assertFalse(notice.isShowing());
    }

    @Test
    public void realNameOfAThirdPartyGameGoesThroughItsWebPage() throws Exception {
        Activity game = startGame(new Game("com.obtatec.example.othergame")).get();
        // Logging in first gives the web form a user name and player id, which appear in its
        // query.
        System.setProperty("obtatec.account", "name,u,p");
        GamePlatform.loginAccount(game, new Heard());
        idle();
        logOnInGameHall();
        click(awaitDialog("RealNameTipDialog"), "立即认证");
        Dialog web = awaitDialog("RealNameWebDialog");
        WebView page = views(web.getWindow().getDecorView(), WebView.class).get(0);
        String form = shadowOf(page).getLastLoadedUrl();
        assertTrue(form.contains("/game/Sdk_Ident/index?uname=name&puuid=p"));
        // a link to another site does not open in the page that has the bridge; the site's own do
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.shouldOverrideUrlLoading(page, "http://elsewhere.example/game/Sdk_Ident/index");
        assertEquals(form, shadowOf(page).getLastLoadedUrl());
        // A link on the form's own host loads in the page, even over http.
        String next = "http://" + Uri.parse(form).getHost() + "/game/Sdk_Ident/next";
        client.shouldOverrideUrlLoading(page, next);
        assertEquals(next, shadowOf(page).getLastLoadedUrl());
        // the page reports success through its JavaScript interface
        Object bridge = shadowOf(page).getJavascriptInterface("gamehall");
        Method onEvent = bridge.getClass().getMethod("onEvent", String.class, String.class);
        onEvent.setAccessible(true);
        onEvent.invoke(bridge, "gamehall.realNameCheck", "{\"action\":\"success\"}");
        awaitDialog("RealNameNoticeDialog");
    }

    private static void idle() {
        // Runs every task due now on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int seconds) {
        // Moves the main looper's clock forward, running delayed tasks as they come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits for work on other threads, running the main looper meanwhile. */
    private static void awaitMain(final Callable<Boolean> condition) throws Exception {
        await(() -> {
            idle();
            return condition.call();
        });
    }

    private static boolean toasted(String text) {
        return ShadowToast.showedToast(text);
    }

    /**
     * Polls until the latest dialog is showing and has this simple name. An earlier dialog with
     * the name does not count once another has been shown after it.
     */
    private static Dialog awaitDialog(final String simpleName) throws Exception {
        awaitMain(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing()
                    && simpleName.equals(latest.getClass().getSimpleName());
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The views under root of the given type, in tree order. */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        // Builds a new list at each level and merges the children's lists into it, giving tree
        // order with the root first.
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Clicks the first TextView whose text equals the label, then runs the main looper so work
     * posted by the click is done. Fails if nothing matches.
     */
    private static void click(Dialog dialog, String text) {
        for (TextView view : views(dialog.getWindow().getDecorView(), TextView.class)) {
            // contentEquals compares the characters of any CharSequence, so styled text still
            // matches the plain label.
            if (text.contentEquals(view.getText())) {
                view.performClick();
                idle();
                return;
            }
        }
        fail("no view reads " + text);
    }

    /**
     * The actions of every broadcast the app sent, in order, so indexOf finds the earliest.
     */
    private List<String> broadcasts() {
        List<String> actions = new ArrayList<String>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    private void logOnInGameHall() {
        // Carries the app id the SDK configured, so the logon is taken as this game's.
        app.sendBroadcast(new Intent(com.obtatec.game.offlinesdk.lotterydraw.LotteryDrawManager
                .ACTION_LOGON_GAMEHALL_SUC).putExtra("app_id", GnCommonConfig.sAppId));
        idle();
    }
}
