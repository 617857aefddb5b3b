/*
 * Drives the SDK's pay flow under Robolectric. Each test builds an OrderInfo and hands it to
 * GamePlayByTradeData.pay with one shared PayGameCallback. It then runs the main looper and reads
 * back the dialogs that appear and the results the callback records in heard. setUp runs initSdk
 * before every test so pay passes its init check. tearDown resets the account property, the paid
 * flag and the login flag, because they are static and would otherwise carry into the next test.
 * The static helpers walk a dialog's visible view tree and are reused by GameHallTest.
 */
package com.obtatec.game.offlinesdk.floatwindow;

import static com.obtatec.game.offlinesdk.GamePlatformTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.floatwindow.common.AccountManager;
import com.obtatec.game.offlinesdk.floatwindow.floatwindows.FloatWindowService;
import com.obtatec.game.offlinesdk.floatwindow.pay.GamePlayByTradeData;
import com.obtatec.game.offlinesdk.floatwindow.pay.OrderInfo;
import com.obtatec.game.offlinesdk.floatwindow.pay.PayGameCallback;
import com.obtatec.game.offlinesdk.floatwindow.pay.PayMethodDialog;
import com.obtatec.gsp.AmigoPayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** 001's pay (GamePlayByTradeData.pay after GamePlatform.init) on the pay platform stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Results in arrival order. Each check removes the one it expects, so the next wait can again
     * look for exactly one entry. It is copy-on-write because callbacks may add from worker
     * threads while the test thread reads.
     */
    private final List<String> heard = new CopyOnWriteArrayList<String>();
    /**
     * Set when any callback runs off the main looper and never cleared within a test, so a single
     * off-main result fails the later assertFalse checks.
     */
    private volatile boolean heardOffMain;
    /**
     * Turns both outcomes into strings: success becomes "success", and a failure becomes "code:
     * message", e.g. code 6001 gives a string starting "6001: ".
     */
    private final PayGameCallback callback = new PayGameCallback() {
        @Override
        public void onSuccess() {
            hear("success");
        }

        @Override
        public void onFail(String code, String message) {
            hear(code + ": " + message);
        }
    };
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is built, so every pay call in a test passes the init check.
        initSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Static and system state set inside tests is reset here, so each test starts logged out,
        // unpaid and with no account property.
        System.clearProperty("obtatec.account");
        AmigoPayer.setPaidForTest(false);
        FloatWindowService.setGspLoginFlag(false);
    }

    @Test
    public void payNeedsInitLogsInThenTheUserPicksLeavesOrPays() throws Exception {
        // Before init (it runs once a JVM, so its flag is turned off for this call): 10002.
        Field initialized = GamePlatform.class.getDeclaredField("initialized");
        // initialized is private and static, so reflection flips it. The finally restores true so
        // a failing pay cannot leave the rest of the JVM uninitialised.
        initialized.setAccessible(true);
        initialized.set(null, false);
        try {
            pay(order("cp-1", 0));
        } finally {
            initialized.set(null, true);
        }
        assertEquals("10002: 请先调用SDK初始化接口", heard.remove(0));

        // Not logged in and no account: the login gate fails (28).
        FloatWindowService.setGspLoginFlag(false);
        pay(order("cp-1", 0));
        // The login gate answers asynchronously, so the looper is run until exactly one result has
        // arrived.
        idleUntil(() -> heard.size() == 1);
        assertEquals("7000: 支付过程中出现异常", heard.remove(0));
        // A failed gate must not leave the method picker on screen.
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayMethodDialog);

        // Signed in (27): the methods the platform offers (no CP WeChat here), SMS as a callback is set.
        System.setProperty("obtatec.account", "13800000000,uuid-1,pid-1");
        OrderInfo info = order("cp-1", 0);
        final String[] sms = new String[1];
        // Setting a message-pay callback is what adds the SMS row. The one-element array carries
        // the message out of the lambda.
        info.setMessagePayCallback(message -> sms[0] = message);
        // Called with the extra true argument instead of through the pay helper, so it is idled
        // separately here.
        GamePlayByTradeData.getInstance().pay(activity, info, callback, true);
        idle();
        Dialog methods = ShadowDialog.getLatestDialog();
        // texts lists the visible text views in layout order: title, product, trimmed price with
        // its suffix, then one row per method.
        assertEquals(Arrays.asList("请选择支付方式", "Gem", "6.00元", "支付宝支付", "微信支付", "短信支付"),
                texts(methods));

        // Close asks "leave payment?": continue comes back, leave reports 6001.
        clickClose(methods);
        // Closing the picker opens a confirmation with leave and continue buttons rather than
        // cancelling at once.
        Dialog leave = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("是否退出支付?", "退出支付", "继续支付"), texts(leave));
        click(leave, "继续支付");
        // Continue dismisses only the confirmation, so the picker is again the latest dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayMethodDialog);
        clickClose(ShadowDialog.getLatestDialog());
        click(ShadowDialog.getLatestDialog(), "退出支付");
        assertEquals("6001: 用户取消支付", heard.remove(0));

        pay(info);
        // The SMS row hands the message to the game's callback instead of paying.
        click(ShadowDialog.getLatestDialog(), "短信支付");
        assertEquals("短信支付实现需要商户自行接入", sms[0]);

        // Alipay: the order is created under a progress dialog that closes, and the stand-in answers unpaid.
        pay(info);
        click(ShadowDialog.getLatestDialog(), "支付宝支付");
        // Read right after the click, before any further idling, to catch the progress dialog
        // while the order is being created.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // Waits for both the result and the progress dialog's dismissal, so a result that left the
        // spinner up would time out.
        idleUntil(() -> heard.size() == 1 && !progress.isShowing());
        assertEquals("6001: 用户取消支付", heard.remove(0));

        AmigoPayer.setPaidForTest(true);
        pay(info); // the method stays chosen: straight to the order
        idleUntil(() -> heard.size() == 1);
        assertEquals("success", heard.remove(0));
        // Every result so far, including those from asynchronous order creation, reached the
        // callback on the main looper.
        assertFalse(heardOffMain);

        // With WeChat installed the game's own WeChat pay takes the WeChat row.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a package under that name makes the WeChat row use the game's own WeChat
        // channel.
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        OrderInfo cpWechat = order("cp-2", 0);
        GamePlayByTradeData.getInstance().pay(activity, cpWechat, callback, true);
        idle();
        click(ShadowDialog.getLatestDialog(), "微信支付");
        idleUntil(() -> heard.size() == 1);
        // The chosen method is written back into the same OrderInfo, so it is read from cpWechat
        // after the callback fires.
        assertEquals(GamePlayByTradeData.PAY_METHOD_CP_WECHAT, cpWechat.getPayMethod());
    }

    @Test
    public void payMethodPicksTheChannelAndTheOrderCarriesTheTrimmedFields() throws Exception {
        FloatWindowService.setGspLoginFlag(true);
        String[] channels = {"ALIPAY", "WECHAT", "CP_WECHAT"};
        // Methods 1 to 3 map to channels[method - 1]. The order number is padded with spaces on
        // both sides so the check below proves it is trimmed.
        for (int method = 1; method <= 3; method++) {
            // Clearing the log makes get(0) below this round's pay line and not an earlier one.
            ShadowLog.clear();
            pay(order(" cp-" + method + " ", method));
            idleUntil(() -> heard.size() == 1);
            // Emptied so that the next round's wait for size 1 starts from zero.
            heard.clear();
            String log = ShadowLog.getLogsForTag("GnCommplatform").get(0).msg;
            // The line reads "pay <json>: <rest>". The JSON lies between the "pay " prefix and the
            // last ": ", so "pay {..}: x" yields "{..}".
            JSONObject paid = new JSONObject(log.substring("pay ".length(), log.lastIndexOf(": ")));
            assertEquals(channels[method - 1], paid.getString("channel"));
            assertEquals("cp-" + method, paid.getString("out_order_no"));
            assertEquals("Gem", paid.getString("subject"));
            assertEquals("6.00", paid.getString("total_fee"));
            assertEquals("6.00", paid.getString("deal_price"));
        }
    }

    @Test
    public void orderFailuresAndPayCodesReachTheGameWithTheirTexts() throws Exception {
        FloatWindowService.setGspLoginFlag(true);
        // A null order number fails order creation, and the server's result is passed through in
        // the message.
        pay(order(null, 1));
        idleUntil(() -> heard.size() == 1);
        // A regex matches around the result's JSON. The first entry serves as the assertion
        // message, so a mismatch shows what actually arrived.
        assertTrue(heard.get(0), heard.remove(0).matches(
                "200010001: ErrorInfo:创建订单失败, result:\\{.*order lacks out_order_no.*"));

        // Method 5 lies outside 1 to 3 and is rejected with code 10001.
        pay(order("cp-1", 5));
        idleUntil(() -> heard.size() == 1);
        assertEquals("10001: pay method (5) specific incorrect", heard.get(0));
        assertFalse("the game hears order failures on the main thread", heardOffMain);
    }

    /**
     * Inits the SDK in this test's application. init runs once a JVM, so the app context it keeps
     * is pointed at this test's application, as init would have set it.
     */
    public static void initSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GamePlatform.init(app, GamePlatformTest.appInfo("test-api-key", "test-private-key"));
        Field appContext = AccountManager.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(AccountManager.getInstance(), app);
    }

    private void hear(String what) {
        // Compares the calling thread's looper with the main one. A plain worker thread has no
        // looper, so myLooper is null and counts as off main.
        heardOffMain |= Looper.myLooper() != Looper.getMainLooper();
        heard.add(what);
    }

    private void pay(OrderInfo info) {
        // Three-argument pay followed by one idle pass, so dialogs posted by the call are showing
        // before the caller inspects them.
        GamePlayByTradeData.getInstance().pay(activity, info, callback);
        idle();
    }

    private static OrderInfo order(String cpOrderNum, int method) {
        // Name and fee are padded with spaces so every test also checks that they reach the order
        // trimmed. Method 0 leaves the choice to the picker.
        OrderInfo info = new OrderInfo();
        info.setCpOrderNum(cpOrderNum);
        info.setProductName(" Gem ");
        info.setTotalFee(" 6.00 ");
        info.setPayMethod(method);
        return info;
    }

    public static void idle() {
        // Runs every task currently queued on Robolectric's paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work on other threads posts to it). */
    public static void idleUntil(final Callable<Boolean> condition) throws Exception {
        // Each poll idles first, so results that background work posted back to the main looper
        // are delivered before the condition is checked. await decides how long polling goes on.
        await(() -> {
            idle();
            return condition.call();
        });
    }

    /** The texts of the dialog's shown text views and buttons, in layout order. */
    public static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<String>();
        // Starting from the decor view also covers the title and any dialog buttons. Only visible
        // subtrees are collected, so hidden rows never appear.
        for (View view : shownViews(dialog.getWindow().getDecorView(), new ArrayList<View>())) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** Presses the shown view with this text, or the row that holds it, as a user would. */
    public static void click(Dialog dialog, String text) {
        for (View view : shownViews(dialog.getWindow().getDecorView(), new ArrayList<View>())) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                // The text may sit inside a clickable row. Climbing parents until one has a
                // listener presses whatever a user's tap would reach.
                while (!view.hasOnClickListeners()) {
                    view = (View) view.getParent();
                }
                view.performClick();
                idle();
                return;
            }
        }
        // Lists the shown texts so a failure reports what was on screen.
        fail("no " + text + " in " + texts(dialog));
    }

    /** Presses the dialog's close icon (its clickable image). */
    public static void clickClose(Dialog dialog) {
        for (View view : shownViews(dialog.getWindow().getDecorView(), new ArrayList<View>())) {
            // The first visible ImageView that has a listener counts as the close icon. Images
            // without listeners are skipped.
            if (view instanceof ImageView && view.hasOnClickListeners()) {
                view.performClick();
                idle();
                return;
            }
        }
        fail("no close icon");
    }

    private static List<View> shownViews(View view, List<View> views) {
        // A view that is not visible hides its whole subtree. Children are visited depth-first in
        // child order, which gives the layout order texts relies on.
        if (view.getVisibility() == View.VISIBLE) {
            views.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                shownViews(((ViewGroup) view).getChildAt(i), views);
            }
        }
        return views;
    }
}
