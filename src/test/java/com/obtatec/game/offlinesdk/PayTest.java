/*
 * Drives init and pay in each AppInfo.PayMode the way a game and its player would, on
 * Robolectric's paused main looper. startPay hands the platform a PayCallback that appends each
 * answer to mHeard, and heard idles the looper until the wanted answer arrives; pay combines the
 * two. Dialogs are found by their visible text and pressed through their nearest clickable
 * ancestor. AmigoPayer.setPaidForTest is a static switch between unpaid and paid outcomes, so
 * tearDown resets it after every test. Several helpers are static because PluginAndQuitTest reuses
 * them.
 */
package com.obtatec.game.offlinesdk;

import static com.obtatec.game.offlinesdk.GamePlatformTest.appInfo;
import static com.obtatec.game.offlinesdk.GamePlatformTest.await;
import static com.obtatec.game.offlinesdk.GamePlatformTest.recordRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.common.GamePlatformImpl;
import com.obtatec.game.offlinesdk.floatwindows.FloatWindowService;
import com.obtatec.game.offlinesdk.upgrade.PayDialog;
import com.obtatec.game.offlinesdk.upgrade.QuitInfoManager;
import com.obtatec.game.offlinesdk.utils.Utils;
import com.obtatec.gsp.AmigoPayer;
import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.GnOrderInfo;
import com.obtatec.gsp.common.GnCommonConfig;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** init and pay in the three pay modes, driven as a game and its player drive them. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * This is what onFail records for an unpaid order: code 6001, a space, then the description
     * that errorCodesHaveTheirTexts expects for 6001.
     */
    private static final String UNPAID = "6001 用户取消支付";

    /**
     * Answers are kept in arrival order, and heard(n) reads index n - 1, so a test counts answers
     * across several payments.
     */
    private final List<String> mHeard = new ArrayList<String>();
    private Activity mActivity;

    @Before
    public void setUp() {
        // pay needs a live activity to show its dialogs on, so each test builds one through the
        // full lifecycle.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The paid flag is static, so a test that set it would otherwise make the next test's
        // payments succeed.
        AmigoPayer.setPaidForTest(false);
    }

    static void idle() {
        // Runs every task queued on the main looper now; dialogs and callbacks the platform posts
        // only happen when this is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under root that passes the test, or null. */
    static View find(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View text(Dialog dialog, String text) {
        // Matches the whole text exactly, so a label that only contains the text is not found.
        return find(dialog.getWindow().getDecorView(),
                v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** Presses the text as a player does: the click lands on the nearest view that takes it. */
    static void press(Dialog dialog, String text) {
        View view = text(dialog, text);
        // The label itself usually has no listener, so walking up the parents reaches the row or
        // button that does.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Presses the dialog's close icon, its one image that takes clicks. */
    static void pressClose(Dialog dialog) {
        // Relies on the close icon being the first clickable ImageView in layout order.
        find(dialog.getWindow().getDecorView(), v -> v instanceof ImageView && v.hasOnClickListeners()).performClick();
        idle();
    }

    /** Waits until no quit-settings fetch is running, so none can overwrite a later one. */
    static void awaitQuitFetches() throws Exception {
        // Fetch threads are recognized by class name: QuitInfoManager's nested and anonymous
        // classes have names that start with its own, e.g. QuitInfoManager$1. The wait lasts at
        // most await's 10 seconds.
        await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith(QuitInfoManager.class.getName())));
    }

    static boolean logged(String tag, String message) {
        // ShadowLog keeps android.util.Log calls per tag, and the substring match lets a test
        // check one field of a logged JSON body.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(message)) {
                return true;
            }
        }
        return false;
    }

    private static OrderInfo order(String number) {
        // Total and deal price are both 6.00 and no pay method is set; tests change single fields
        // to pick a path or to make order creation fail.
        OrderInfo order = new OrderInfo();
        order.setCpOrderNum(number);
        order.setProductName("60 gems");
        order.setSubject("60 gems");
        order.setTotalFee("6.00");
        order.setDealPrice("6.00");
        return order;
    }

    private void startPay(OrderInfo order) {
        GamePlatform.getInstance().pay(mActivity, order, new PayCallback() {
            @Override
            public void onSuccess() {
                mHeard.add("paid");
            }

            @Override
            public void onFail(String statusCode, String description) {
                // Joins statusCode and description with a space, which gives UNPAID for a
                // cancelled payment.
                mHeard.add(statusCode + " " + description);
            }
        });
        // Idles so that any dialog the platform posts is showing when startPay returns.
        idle();
    }

    /** The count-th answer the game heard, waiting for it (trade-data mode orders on a thread). */
    private String heard(int count) throws Exception {
        await(() -> {
            // Idling inside the condition delivers callbacks posted to the main looper. Without
            // it, an answer posted there would never run and the wait would time out.
            idle();
            return mHeard.size() >= count;
        });
        return mHeard.get(count - 1);
    }

    private String pay(OrderInfo order) throws Exception {
        // The count is taken before starting: with two answers already heard, count is 3 and heard
        // waits for the third.
        int count = mHeard.size() + 1;
        startPay(order);
        return heard(count);
    }

    /**
     * Runs init once per PayMode in declared order. games[i] and quitTypes[i] pair each run with a
     * package and the quit type its fetched settings carry, so the Robolectric application gets
     * EventDetail twice and the other package gets GameDetail.
     */
    @Test
    public void initInEachModeGivesThePlatformTheKeysStartsTheFloatServiceAndFetchesQuitSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Application[] games = {app, new GamePlatformTest.Game("com.obtatec.example.othergame"), app};
        String[] quitTypes = {"EventDetail", "GameDetail", "EventDetail"};
        List<URI> requests = recordRequests();
        for (int i = 0; i < 3; i++) {
            AppInfo.PayMode mode = AppInfo.PayMode.values()[i];
            AppInfo info = appInfo(mode);
            info.setApiKey("key-" + mode);
            // A fetch from an earlier run that is still finishing could overwrite this run's quit
            // settings, so each run waits for fetches both before init and after it.
            awaitQuitFetches();
            GamePlatform.init(games[i], info);

            // The key differs per mode, so a stale sAppId left by the previous run would fail this
            // check.
            assertEquals("key-" + mode, GnCommonConfig.sAppId);
            assertEquals(GnEType.GAME_STANDALONE, GnCommonConfig.sGnEType);
            // getNextStartedService removes the intent it returns, so each run checks its own
            // start; the Game instance's service start lands on the Robolectric application it
            // wraps.
            assertEquals(FloatWindowService.class.getName(),
                    shadowOf(app).getNextStartedService().getComponent().getClassName());
            awaitQuitFetches();
            assertEquals(quitTypes[i], QuitInfoManager.getInstance().getQuitType());
        }
        // each request tells the device's model and Android version
        String query = requests.get(0).getRawQuery();
        // The model, URL-encoded through Utils.getUTF8Code, is followed by an underscore and the
        // release is framed by underscores, so this check pins the layout of the sp parameter.
        assertTrue(query, query.contains("sp=" + Utils.getUTF8Code(Build.MODEL) + "_")
                && query.contains("_Android" + Build.VERSION.RELEASE + "_"));
        // a game that hands the platform its activity: the application's lifecycle is followed
        GamePlatformImpl.getInstance().init(mActivity, appInfo(AppInfo.PayMode.NORMAL));
    }

    /**
     * In NORMAL mode an order without a pay method goes straight to payment: unpaid first, then
     * paid once the static flag is set, both through the same callback path.
     */
    @Test
    public void normalModeCreatesThenPaysTheGamesOrder() throws Exception {
        GamePlatform.init(RuntimeEnvironment.getApplication(), appInfo(AppInfo.PayMode.NORMAL));

        assertEquals(UNPAID, pay(order("n-1")));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // "creating order" closed

        AmigoPayer.setPaidForTest(true);
        assertEquals("paid", pay(order("n-2")));
    }

    /**
     * Every step here is checked by answer number, from heard(1) to heard(4).
     */
    @Test
    public void specificModeLetsThePlayerChooseHowToPay() throws Exception {
        GamePlatform.init(RuntimeEnvironment.getApplication(), appInfo(AppInfo.PayMode.SPECIFIC));

        startPay(order("s-1"));
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser instanceof PayDialog && chooser.isShowing());
        assertFalse(text(chooser, "短信支付").isShown()); // no SMS without the game's own SMS pay
        press(chooser, "支付宝支付");
        assertFalse(chooser.isShowing());
        assertEquals(UNPAID, heard(1));
        // Both buttons end unpaid, so the logged channel is how the test tells them apart.
        assertTrue(logged("GnCommplatform", "pay through ALIPAY"));

        startPay(order("s-2"));
        press(ShadowDialog.getLatestDialog(), "微信支付");
        assertEquals(UNPAID, heard(2));
        assertTrue(logged("GnCommplatform", "pay through WECHAT"));

        OrderInfo bySms = order("s-3");
        // With a message pay callback set, the SMS option is shown, and pressing it runs the
        // game's callback, which records sms instead of a pay answer.
        bySms.setMessagePayCallback(() -> mHeard.add("sms"));
        startPay(bySms);
        press(ShadowDialog.getLatestDialog(), "短信支付");
        assertEquals("sms", heard(3));

        // Closing asks whether to leave payment: continue shows the chooser again, leave reports 6001.
        startPay(order("s-4"));
        pressClose(ShadowDialog.getLatestDialog());
        Dialog leave = ShadowDialog.getLatestDialog();
        assertTrue(text(leave, "是否退出支付?").isShown());
        press(leave, "继续支付");
        assertFalse(leave.isShowing());
        chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser instanceof PayDialog && chooser.isShowing());
        pressClose(chooser);
        press(ShadowDialog.getLatestDialog(), "退出支付");
        assertEquals(UNPAID, heard(4));
        // Exactly four answers: pressing continue added none, and leaving added one.
        assertEquals(4, mHeard.size());
    }

    /**
     * The order body is logged as JSON, with out_order_no carrying the game's order number and
     * channel carrying the chosen method. Paying the same order again with the paid flag set
     * yields paid.
     */
    @Test
    public void tradeDataModeCreatesTheOrderFromTheTradeDataAndPaysIt() throws Exception {
        GamePlatform.init(RuntimeEnvironment.getApplication(), appInfo(AppInfo.PayMode.NO_ACCOUNT_BY_TRADE_DATA));
        OrderInfo order = order("t-1");
        order.setPayMethod(GamePlatform.PAY_METHOD_ALIPAY);

        assertEquals(UNPAID, pay(order));
        assertTrue(logged("GnCommplatform", "\"out_order_no\":\"t-1\""));
        assertTrue(logged("GnCommplatform", "\"channel\":\"ALIPAY\""));

        AmigoPayer.setPaidForTest(true);
        assertEquals("paid", pay(order));
    }

    /**
     * Three different faults — an order the server refuses, the unknown method 3 and a null
     * subject — each end as code 6002 with its text, and the progress dialog is closed every time.
     */
    @Test
    public void tradeDataOrderFailuresReachTheGame() throws Exception {
        GamePlatform.init(RuntimeEnvironment.getApplication(), appInfo(AppInfo.PayMode.NO_ACCOUNT_BY_TRADE_DATA));
        OrderInfo refused = order("t-2");
        refused.setPayMethod(GamePlatform.PAY_METHOD_WECHAT);
        refused.setDealPrice(""); // the order server refuses it
        OrderInfo unknownMethod = order("t-3");
        unknownMethod.setPayMethod(3);
        OrderInfo noSubject = order("t-4");
        noSubject.setPayMethod(GamePlatform.PAY_METHOD_ALIPAY);
        noSubject.setSubject(null);

        for (OrderInfo order : new OrderInfo[] {refused, unknownMethod, noSubject}) {
            assertEquals("6002 未知错误，创建订单失败", pay(order));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    /**
     * Whether the chooser shows depends on mode and method. NORMAL without a method and SPECIFIC
     * with a method both skip it, while NO_ACCOUNT_BY_TRADE_DATA without a method shows it.
     */
    @Test
    public void onlyNormalModePaysAnOrderWithoutAMethodAtOnce() throws Exception {
        GamePlatform.init(RuntimeEnvironment.getApplication(), appInfo(AppInfo.PayMode.NORMAL));
        startPay(order("m-1"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayDialog);
        assertEquals(UNPAID, heard(1));

        GamePlatform.init(RuntimeEnvironment.getApplication(), appInfo(AppInfo.PayMode.SPECIFIC));
        OrderInfo wechat = order("m-2");
        wechat.setPayMethod(GamePlatform.PAY_METHOD_WECHAT);
        startPay(wechat);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayDialog);
        assertEquals(UNPAID, heard(2));
        assertTrue(logged("GnCommplatform", "pay through WECHAT"));

        GamePlatform.init(RuntimeEnvironment.getApplication(), appInfo(AppInfo.PayMode.NO_ACCOUNT_BY_TRADE_DATA));
        startPay(order("m-3"));
        press(ShadowDialog.getLatestDialog(), "微信支付");
        assertEquals(UNPAID, heard(3));
        assertTrue(logged("GnCommplatform", "\"channel\":\"WECHAT\""));
    }

    /**
     * Calls GamePlatformImpl.pay directly with methods 0 and 3. Each call throws with the method
     * in its message, and the idle afterwards shows that no payEnd was posted.
     */
    @Test
    public void specificModeRefusesAMethodOtherThanAlipayOrWechat() {
        GamePlatform.init(RuntimeEnvironment.getApplication(), appInfo(AppInfo.PayMode.SPECIFIC));
        // MyPayCallback is an inner class, so it has to be created through an AmigoPayer instance.
        AmigoPayer.MyPayCallback answer = new AmigoPayer(mActivity).new MyPayCallback() {
            @Override
            public void payEnd(String statusCode) {
                mHeard.add(statusCode);
            }
        };
        GnOrderInfo order = new GnOrderInfo("r-1", "60 gems", "6.00", "test-api-key");
        for (int method : new int[] {0, 3}) {
            RuntimeException refusal = assertThrows(RuntimeException.class,
                    () -> GamePlatformImpl.getInstance().pay(mActivity, order, answer, method, ""));
            assertEquals("pay method (" + method + ") specific incorrect", refusal.getMessage());
        }
        idle();
        assertTrue(mHeard.isEmpty());
    }

    /**
     * 4000 and null are both expected to map to the same failure text.
     */
    @Test
    public void errorCodesHaveTheirTexts() {
        assertEquals("用户取消支付", ErrorCode.getErrorDescription("6001"));
        assertEquals("未知错误，创建订单失败", ErrorCode.getErrorDescription("6002"));
        assertEquals("支付过程中出现异常", ErrorCode.getErrorDescription("7000"));
        assertEquals("支付失败", ErrorCode.getErrorDescription("4000"));
        assertEquals("支付失败", ErrorCode.getErrorDescription(null));
    }
}
