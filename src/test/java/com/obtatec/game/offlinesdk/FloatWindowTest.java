/*
 * Robolectric tests of the SDK's overlay windows. startGame resets singletons that hold earlier
 * tests' Android objects, inits the SDK, starts FloatWindowService and resumes an activity.
 * stopGame runs after every test: it drains the worker pool, clears the game-hall logon and
 * destroys the service. Helpers find shown windows through the shadow window manager and fake
 * installed game-hall activities, the foreground process and touches. Time moves only when idle
 * advances the main looper's clock, and that is how the 3 s, countdown and 60 s timers are driven.
 */
package com.obtatec.game.offlinesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.common.GamePlatformImpl;
import com.obtatec.game.offlinesdk.floatwindows.FloatContainView;
import com.obtatec.game.offlinesdk.floatwindows.FloatWindowService;
import com.obtatec.game.offlinesdk.floatwindows.FloatWindowsManager;
import com.obtatec.game.offlinesdk.floatwindows.LotteryDrawView;
import com.obtatec.game.offlinesdk.floatwindows.PopupManager;
import com.obtatec.game.offlinesdk.floatwindows.PopupView;
import com.obtatec.game.offlinesdk.gift.GameGiftManager;
import com.obtatec.game.offlinesdk.lotterydraw.LotteryDrawManager;
import com.obtatec.game.offlinesdk.utils.GameSharePreferences;
import com.obtatec.game.offlinesdk.utils.R;
import com.obtatec.game.offlinesdk.utils.ThreadPoolUtil;
import com.obtatec.game.offlinesdk.utils.Utils;
import com.obtatec.game.offlinesdk.utils.WindowManagerHelper;
import com.obtatec.gsp.promotion.MarqueeTextView;
import com.obtatec.gsp.promotion.PromotionFloatWindowService;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The floating button with its popup, the lottery countdown beside it, and the promotion bar. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    /**
     * System property that the SDK's sign-in reads as a comma-separated account.
     */
    static final String ACCOUNT = "obtatec.account";
    /**
     * Broadcast actions: the SDK sends LOGON to ask the game hall to log on, and the test sends
     * LOGON_SUC back as the success answer.
     */
    static final String LOGON = "com.obtatec.gamesdk.action.LOGON_GAMEHALL";
    static final String LOGON_SUC = "com.obtatec.gameservice.action.LOGON_GAMEHALL_SUC";
    /**
     * Prefix of the lottery broadcasts the test sends; a suffix such as ON_GET_LOTTERY_DRAW_INFO
     * completes the action.
     */
    static final String LOTTERY = "com.obtatec.gameservice.lotterydraw.";
    /**
     * The running float service, kept so that stopGame can destroy it; null while no game runs.
     */
    private static ServiceController<FloatWindowService> sFloatService;

    /** Inits the SDK on app (game hall not logged on), runs the float service, resumes an activity. */
    static void startGame(Application app) throws Exception {
        // These singletons keep the Android objects of the test that made them.
        for (Class<?> type : new Class<?>[] {WindowManagerHelper.class, PopupManager.class,
                GameSharePreferences.class, GameGiftManager.class}) {
            // Only static fields of the class's own type are cleared, which are the singletons'
            // instance fields. getInstance then builds fresh objects with this test's context.
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type && Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Inits on the Application with the NORMAL-mode AppInfo that GamePlatformTest builds.
        GamePlatform.init(app, GamePlatformTest.appInfo(AppInfo.PayMode.NORMAL));
        // A logon left over from another test would skip the sign-in step that the first test
        // checks.
        FloatWindowService.setLogonGameHall(false);
        // Cleared so that a lottery event from an earlier test cannot turn the popup's second item
        // into the lottery item.
        LotteryDrawManager.getInstance().mHasLotteryDrawEvent = false;
        // create, then startCommand with flags 0 and start id 1, the same order the system uses to
        // start a service.
        sFloatService = Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);
        Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        stopGame();
    }

    /** Lets the SDK's work end within the test, and stops the float service. */
    static void stopGame() throws Exception {
        // Cleared first, so a sign-in in the next test cannot pick up this test's account.
        System.clearProperty(ACCOUNT);
        // Draining the pool before the service goes keeps worker results from posting into the
        // next test.
        settle();
        FloatWindowService.setLogonGameHall(false);
        if (sFloatService != null) {
            sFloatService.destroy(); // ends the float singletons
            sFloatService = null;
        }
        idle(0); // removed windows go
    }

    /** Runs what the SDK's workers do and post, until they rest (three rounds, for chained work). */
    static void settle() throws Exception {
        for (int round = 0; round < 3; round++) {
            // The latch reaches zero only when three of these tasks run at once. With a pool of
            // three and a first-in, first-out queue, that means every task queued before them has
            // finished.
            final CountDownLatch free = new CountDownLatch(3); // all three workers free at once
            for (int i = 0; i < 3; i++) {
                // Each task counts down and then waits for the other two, holding its thread until
                // all three have arrived; then all three end together.
                ThreadPoolUtil.post(() -> {
                    free.countDown();
                    try {
                        free.await();
                    } catch (InterruptedException e) {
                    }
                });
            }
            GamePlatformTest.await(() -> free.getCount() == 0);
            // Then runs on the main thread what the drained tasks posted, which may queue new
            // worker tasks for the next round.
            idle(0);
        }
    }

    /** The shown window of this class, or null. */
    static <T extends View> T window(Class<T> type) {
        Object wm = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The shadow lists every view added to the application's WindowManager, so the SDK's
        // overlays are found without a window token. The first view of the type is returned.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    /** Installs the game hall with activities for these actions. */
    static void installGameHall(String... actions) {
        for (String action : actions) {
            // The ResolveInfo names the game-hall package and uses the action as the activity
            // name, which is enough for the shadow package manager to resolve an intent with that
            // action.
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "gn.com.android.gamehall";
            info.activityInfo.name = action;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(action), info);
        }
    }

    static void idle(long millis) {
        // Advances the main looper's clock by millis and runs everything that becomes due; idle(0)
        // runs only what is due already.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the meta state is 0; positions are in the
        // view's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static void tap(View view) {
        // Down and up at the same point with no move between, so the view sees a tap, not a drag.
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_UP, 10, 10);
    }

    static void setTopProcess(String name) {
        // Uses pid 1 and no package list. IMPORTANCE_FOREGROUND marks this process as the one in
        // front, which decides whether the button shows, as the first test checks.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, 1, null);
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        Object am = RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf((ActivityManager) am).setProcesses(Collections.singletonList(info));
    }

    /** The popup item's view by id (38 icon, 37 label); on the left: gifts, events or lottery, my center. */
    static View popupItem(PopupView popup, int index, int id) {
        return ((ViewGroup) popup.getChildAt(index)).findViewById(id);
    }

    static String label(PopupView popup, int index) {
        return ((TextView) popupItem(popup, index, 37)).getText().toString();
    }

    static Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Keeps overwriting, so the last broadcast with the action wins; null when none was
            // sent.
            found = action.equals(intent.getAction()) ? intent : found;
        }
        return found;
    }

    static Intent nextActivity() {
        // Takes the next started activity off the shadow's queue, so each call consumes one; null
        // when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void floatButtonFollowsTheGameOpensThePopupMovesAndGoesToTheEdge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // started before init, the service stops itself and polls nothing
        Field context = GamePlatformImpl.class.getDeclaredField("mAppContext");
        context.setAccessible(true);
        // Nulling GamePlatformImpl's context makes the platform look uninitialised to the service
        // started next.
        context.set(GamePlatformImpl.getInstance(), null);
        Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);
        // Idling 3 s lets any poll the first service had kept running fire before startGame resets
        // the state.
        idle(3000);
        startGame(app);
        FloatWindowsManager manager = FloatWindowsManager.getInstance();
        FloatContainView floatView = window(FloatContainView.class);
        idle(3000); // shown, it goes to the edge after 3 s
        assertTrue(manager.isEdgedMode());
        assertEquals(R.dimen.float_edge_width, floatView.getWidth());
        // With another process in front, the button is gone after the next 3 s. Once the game is
        // in front again, the same view returns.
        setTopProcess("com.example.other.app");
        idle(3000);
        assertNull(window(FloatContainView.class));
        setTopProcess(app.getPackageName());
        idle(3000);
        assertSame(floatView, window(FloatContainView.class));

        // Dragged 200 px down it follows and stays on its side, going to the edge 3 s later.
        int y = manager.getFloatY();
        touch(floatView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(floatView, MotionEvent.ACTION_MOVE, 10, 210);
        touch(floatView, MotionEvent.ACTION_UP, 10, 210);
        // The window's y moves by exactly the finger's 200 px, from y 10 to y 210.
        assertEquals(y + 200, manager.getFloatY());
        idle(3000);
        assertTrue(manager.isEdgedMode());
        // In edge mode the button sits at -widthPixels/2, which puts the window's centre on the
        // left edge of the screen.
        assertEquals(-app.getResources().getDisplayMetrics().widthPixels / 2, manager.getFloatX());

        tap(floatView);
        PopupView popup = window(PopupView.class);
        assertNotNull(popup);
        // The game-hall activities are installed only after the popup opens; the clicks below need
        // only that the intents resolve at click time.
        installGameHall("amigoplay.intent.action.GIFT_LIST", Utils.AMIGOPLAY_INTENT_ACTION_SINGLE_EVENTLIST,
                Utils.AMIGOPLAY_INTENT_ACTION_SINGLE_USERCENTER);
        popupItem(popup, 0, 38).performClick();
        assertEquals("amigoplay.intent.action.GIFT_LIST", nextActivity().getAction());
        // Opening an item also takes the float button off the screen.
        assertNull(window(FloatContainView.class));
        popupItem(popup, 1, 38).performClick();
        assertEquals(Utils.AMIGOPLAY_INTENT_ACTION_SINGLE_EVENTLIST, nextActivity().getAction());

        // My center signs in first, and opens once the game hall has logged on.
        System.setProperty(ACCOUNT, "13800000000,uuid-1,player-1");
        // Of the account's three comma-separated parts, the first goes out as key_account in the
        // logon broadcast, and the second comes back as key_uuid on the center intent.
        popupItem(popup, 2, 38).performClick();
        idle(0);
        // No activity yet: the user center waits for the game hall's logon answer.
        assertNull(nextActivity());
        assertEquals("13800000000", lastBroadcast(LOGON).getStringExtra("key_account"));
        // The success broadcast carries app_id "test-api-key". Only after it does the center
        // activity start.
        app.sendBroadcast(new Intent(LOGON_SUC).putExtra("app_id", "test-api-key"));
        idle(0);
        Intent center = nextActivity();
        assertEquals(Utils.AMIGOPLAY_INTENT_ACTION_SINGLE_USERCENTER, center.getAction());
        assertEquals("uuid-1", center.getStringExtra("key_uuid"));

        // the service's end ends its polling: the button does not come back
        stopGame();
        // A further 3 s shows that no poll is left to add the button back.
        idle(3000);
        assertNull(window(FloatContainView.class));
    }

    @Test
    public void lotteryCountdownAsksForTheResultAndAChanceOpensTheDetailPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startGame(app);
        FloatWindowService.setLogonGameHall(true);
        FloatContainView floatView = window(FloatContainView.class);
        // A timeLimit of "3" starts a 3 s countdown shown in the view to the right of the button.
        app.sendBroadcast(new Intent(LOTTERY + "ON_GET_LOTTERY_DRAW_INFO").putExtra("app_id", "test-api-key")
                .putExtra("countDownEventInfo",
                        "{\"id\":\"i_7\",\"url\":\"http://event.example/index.html\",\"timeLimit\":\"3\"}"));
        idle(0);
        LotteryDrawView countdown = (LotteryDrawView) floatView.getChildAt(2); // right of the button
        assertEquals(View.VISIBLE, countdown.getVisibility());
        TextView time = (TextView) countdown.getChildAt(1);
        // Right after the broadcast the display already reads 00:02, one below the limit; after 2
        // s more it reads 00:00.
        assertEquals("00:02", time.getText().toString());
        idle(2000);
        assertEquals("00:00", time.getText().toString());
        String askResult = "gn.com.android.gamehall.lotterydraw.GET_LOTTERY_DRAW_ON_COUNT_DOWN_END";
        // At 00:00 the result has not been asked for yet. The request and the hiding come one
        // second later, when the full 3 s have passed.
        assertNull(lastBroadcast(askResult));
        idle(1000);
        assertEquals(View.GONE, countdown.getVisibility());
        // The request carries the event id i_7 from the info broadcast.
        assertEquals("i_7", lastBroadcast(askResult).getStringExtra("id"));

        // The answer names the same id and grants a chance. That brings the countdown view back
        // with fixed text in place of a time.
        app.sendBroadcast(new Intent(LOTTERY + "ON_GET_COUNT_DOWN_END_RESULT").putExtra("id", "i_7")
                .putExtra("receiveLotteryDrawChance", true));
        idle(0);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals("点击抽奖", time.getText().toString());
        tap(floatView);
        PopupView popup = window(PopupView.class);
        // While a chance is pending, the popup's second item is the lottery item. Once the detail
        // page has opened, it is the events item again.
        assertEquals("抽奖", label(popup, 1));
        installGameHall("amigoplay.intent.action.LOTTERY_DRAW_DETAIL");
        popupItem(popup, 1, 38).performClick();
        Intent detail = nextActivity();
        assertEquals("amigoplay.intent.action.LOTTERY_DRAW_DETAIL", detail.getAction());
        // The detail intent carries the url and id from the original countdown info.
        assertEquals("http://event.example/index.html", detail.getStringExtra("url"));
        assertEquals("i_7", detail.getStringExtra("id"));
        assertEquals("活动", label(popup, 1));
    }

    @Test
    public void promotionBarShowsTheTitleOpensThePromotionAndGoesAfterAMinute() {
        Application app = RuntimeEnvironment.getApplication();
        // One start intent is reused for both runs below.
        Intent start = new Intent(app, PromotionFloatWindowService.class)
                .putExtra(PromotionFloatWindowService.EXTRA_TITLE, "限时优惠")
                .putExtra(PromotionFloatWindowService.EXTRA_PROMOTION, "{\"id\":5}");
        ServiceController<PromotionFloatWindowService> service =
                Robolectric.buildService(PromotionFloatWindowService.class, start).create().startCommand(0, 1);
        MarqueeTextView bar = window(MarqueeTextView.class);
        idle(2200);
        assertEquals("限时优惠", bar.getText().toString());
        // The click opens the promotion activity with both extras passed on unchanged, removes the
        // bar and stops the service.
        bar.performClick();
        Intent promotion = nextActivity();
        assertEquals("com.obtatec.gsp.pay.components.activities.PromotionActivity", promotion.getAction());
        assertEquals("限时优惠", promotion.getStringExtra("floating_window_title"));
        assertEquals("{\"id\":5}", promotion.getStringExtra("promotion"));
        assertNull(window(MarqueeTextView.class));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Destroyed by hand because the shadow only records stopSelf. This also lets onDestroy
        // clear sInstance before the second run.
        service.destroy();

        // Start id 2 builds a new service object, while the manager singleton and its Handler are
        // reused.
        service = Robolectric.buildService(PromotionFloatWindowService.class, start).create().startCommand(0, 2);
        // The bar is still present after 59 s and gone at 60 s, which pins the removal to the 60 s
        // message. The Handler's stopSelf then stops the service.
        idle(59000);
        assertNotNull(window(MarqueeTextView.class));
        idle(1000);
        assertNull(window(MarqueeTextView.class));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
