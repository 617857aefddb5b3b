/*
 * Drives the SDK's real-name check from start to finish under Robolectric. A game is started, the
 * game hall's logon is played by broadcast, and each dialog the SDK shows in turn is found by its
 * class's simple name and searched for views by type or exact text. The helpers keep no state of
 * their own. What the tests read lives in the SDK's static fields and in Robolectric's records of
 * dialogs, logs, broadcasts and requests. Each test starts its own game, and the @After hook stops
 * it, so no test depends on another having run.
 */
package com.obtatec.game.offlinesdk;

import static com.obtatec.game.offlinesdk.FloatWindowTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.floatwindows.FloatWindowService;
import com.obtatec.game.offlinesdk.realname.RealNameManager;
import com.obtatec.game.offlinesdk.supervise.SuperviseManager;
import com.obtatec.game.offlinesdk.utils.Constant;
import com.obtatec.game.offlinesdk.utils.DataRequester;
import com.obtatec.game.offlinesdk.utils.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Login and the game-hall logon, real-name checks and guardian supervision, as the SDK joins them. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    /**
     * Runs after every test, pass or fail, so the game one test started is stopped before the next
     * test starts its own.
     */
    @After
    public void tearDown() throws Exception {
        stopGame();
    }

    /** The game hall's answer to the SDK's logon request. */
    static void logOnGameHall(Application app) throws Exception {
        // Only an app_id matching this game's key counts as its logon; the first test shows that a
        // different id leaves the logged-on flag off.
        app.sendBroadcast(new Intent(LOGON_SUC).putExtra("app_id", "test-api-key"));
        settle();
    }

    /** The views of this class under view, in tree order. */
    static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        // Pre-order walk: a node is added before its children, so index 0 is the outermost match.
        // The one list passed down is filled in place and returned, so no list is built per level.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        // The instanceof test sits in the loop condition, so a leaf view runs no iterations and
        // the cast is never reached for a non-group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    static <T extends View> List<T> views(Dialog dialog, Class<T> type) {
        // Starts at the window's decor view, so views in the dialog's frame are searched as well
        // as its content.
        return views(dialog.getWindow().getDecorView(), type, new ArrayList<T>());
    }

    /**
     * Matches the whole text exactly and returns the first hit in tree order. It returns null
     * rather than failing, so callers can assert that a button is absent.
     */
    static TextView text(Dialog dialog, String text) {
        for (TextView view : views(dialog, TextView.class)) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        return null;
    }

    static Dialog shownDialog(String className) {
        // Only the latest dialog is checked, so a dialog shown after the expected one makes this
        // fail even if the expected one is still up. With no dialog shown at all, getLatestDialog
        // gives null and getClass throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(className, dialog.getClass().getSimpleName());
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void realNameFlowSignsInAndTheGameHallLogsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startGame(app);
        // The property holds account, uuid and player id, comma-separated; the assertions below
        // read the three parts back in that order.
        System.setProperty(ACCOUNT, "13800000000,uuid-1,player-1");
        RealNameManager.getInstance().getRealNameInfo(); // on and forced: signs in first
        settle();
        // Both Constant and UserInfo must carry the signed-in account. Joining the fields with
        // spaces lets one assertion report all three.
        assertEquals("13800000000 uuid-1 player-1", Constant.sAccount + " " + Constant.sUuid + " " + Constant.sPlayerId);
        assertEquals("13800000000 uuid-1 player-1", UserInfo.sAccount + " " + UserInfo.sUuid + " " + UserInfo.sPlayerId);
        // The logon request to the game hall carries the uuid as key_uuid and the game's API key
        // as app_id.
        Intent logon = lastBroadcast(LOGON);
        assertEquals("uuid-1 test-api-key", logon.getStringExtra("key_uuid") + " " + logon.getStringExtra("app_id"));
        assertTrue(ShadowLog.getLogsForTag("NetworkUtil").isEmpty()); // the login report went through

        // A logon success for another app_id is ignored, so the flag stays false until
        // logOnGameHall sends the matching id.
        app.sendBroadcast(new Intent(LOGON_SUC).putExtra("app_id", "another-game"));
        assertFalse(FloatWindowService.isLogonGameHall());
        logOnGameHall(app);
        assertTrue(FloatWindowService.isLogonGameHall());
        // Logging on also asks for the lottery-draw info, which shows as its broadcast.
        assertNotNull(lastBroadcast("gn.com.android.gamehall.lotterydraw.GET_GAME_LOTTERY_DRAW_INFO"));
        shownDialog("RealNameTipsDialog"); // the check again, now logged on

        // An account change from the game hall clears the logged-on flag, stores the new account
        // and asks for a fresh logon with it, as the three checks below show.
        app.sendBroadcast(new Intent("amigoplay_account_change_success").putExtra("key_account", "13900000000")
                .putExtra("key_uuid", "uuid-2").putExtra("key_play_id", "player-2"));
        idle(0);
        assertFalse(FloatWindowService.isLogonGameHall());
        assertEquals("13900000000 uuid-2 player-2", UserInfo.sAccount + " " + UserInfo.sUuid + " " + UserInfo.sPlayerId);
        assertEquals("13900000000", lastBroadcast(LOGON).getStringExtra("key_account"));
    }

    @Test
    public void forcedRealNameFormChecksTheInputCommitsAndShowsTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startGame(app);
        logOnGameHall(app); // starts the server check: on and forced for this game
        Dialog tips = shownDialog("RealNameTipsDialog");
        // The tip's body is HTML loaded with loadDataWithBaseURL, so its text is looked for in the
        // loaded data rather than in a TextView.
        String page = shadowOf(views(tips, WebView.class).get(0)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("根据国家规定，游戏用户需要完成实名认证。"));
        // In forced mode the postpone button is absent, so the player cannot put the check off.
        assertNull(text(tips, "稍后认证"));
        text(tips, "立即认证").performClick();
        idle(0);

        Dialog form = shownDialog("RealNameCommitDialog");
        // unagreed, then the form is shown anew: the new one starts agreed, as it shows
        form.findViewById(0x29).performClick();
        RealNameManager.getInstance().showRealNameInputDialog();
        idle(0);
        // Showing the form again dismisses the old dialog, so the fields below must be taken from
        // the new one.
        assertFalse(form.isShowing());
        form = shownDialog("RealNameCommitDialog");
        // In tree order the name field comes first and the ID field second.
        EditText name = views(form, EditText.class).get(0);
        EditText id = views(form, EditText.class).get(1);
        TextView submit = text(form, "提交");
        // The progress label's parent is the view whose visibility changes, so its parent is
        // checked rather than the label.
        View progress = (View) text(form, "提交中").getParent();
        // An empty submit fails the name pattern first, which makes the name warning VISIBLE.
        submit.performClick();
        TextView nameWarning = text(form, "请检查姓名信息");
        assertEquals(View.VISIBLE, nameWarning.getVisibility());
        name.setText("欧阳·娜娜");
        // Thirteen digits fail the ID pattern. The name warning turns INVISIBLE, not GONE, so its
        // space in the layout is kept.
        id.setText("1101051949123");
        submit.performClick();
        assertEquals(View.VISIBLE, text(form, "请检查身份证信息").getVisibility());
        assertEquals(View.INVISIBLE, nameWarning.getVisibility());
        id.setText("110105194912310021"); // the pattern holds; the server refuses the check digit
        submit.performClick();
        // While the request runs, the button is GONE and progress shows; both swap back once the
        // server answers.
        assertEquals(View.GONE, submit.getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());
        settle();
        // The server's refusal shows the ID error and relabels the button for a retry.
        assertEquals(View.VISIBLE, text(form, "身份证号码有误").getVisibility());
        assertEquals("重新提交", submit.getText().toString());
        assertEquals(View.GONE, progress.getVisibility());

        // With the valid check character X the request succeeds, and the result dialog replaces
        // the form.
        id.setText("11010519491231002X");
        submit.performClick();
        settle();
        Dialog result = shownDialog("CheckResultDialog");
        assertFalse(form.isShowing());
        // The result dialog counts down from 3 seconds; after 3000 ms of idling it has closed
        // itself.
        assertNotNull(text(result, "进入游戏( 3S )"));
        idle(3000);
        assertFalse(result.isShowing());
    }

    @Test
    public void thirdPartRealNameLoadsTheWebFormWhosePageEndsTheCheck() throws Exception {
        // A second package name picks a server configuration with the web form and a check that is
        // not forced.
        Application game = new GamePlatformTest.Game("com.obtatec.example.othergame");
        startGame(game);
        logOnGameHall(game);
        Dialog tips = shownDialog("RealNameTipsDialog");
        assertNotNull(text(tips, "稍后认证")); // not forced
        text(tips, "立即认证").performClick();
        idle(0);
        Dialog web = shownDialog("InfoInputDialog");
        String url = shadowOf(views(web, WebView.class).get(0)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://api.game.example/game/Sdk_Ident/index?uname="));
        // The lookup finds only a public onEvent, and setAccessible lets it be invoked even if its
        // class is not public. Invoking it plays the page's JavaScript call with the success
        // payload.
        Method bridge = web.getClass().getMethod("onEvent", String.class, String.class); // the page's call
        bridge.setAccessible(true);
        bridge.invoke(web, "gamehall.realNameCheck", "{\"action\":\"success\"}");
        idle(0);
        shownDialog("CheckResultDialog");
        assertFalse(web.isShowing());
        // Five minutes pass with no supervise dialog.
        idle(5 * 60000);
        assertEquals(0, supervised()); // the guardian check answers "close" for this game
    }

    @Test
    public void guardianTimerShowsTheSuperviseDialogWhenItRunsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startGame(app);
        logOnGameHall(app); // starts the guardian check: on, 1 minute for this game
        // One second short of the one-minute limit, no dialog has appeared yet.
        idle(59000);
        assertEquals(0, supervised());
        // The final second reaches the limit, and the supervise dialog is shown.
        idle(1000);
        Dialog dialog = shownDialog("SuperviseDialog");
        TextView help = text(dialog, "联系客服");
        // The button's background is a state list; color reads the centre pixel of the drawable
        // picked for each state.
        StateListDrawable background = (StateListDrawable) help.getBackground();
        assertEquals(0xffe06a00, color(background)); // realname_tips_auth_normal
        assertEquals(0xff934400, color(background, android.R.attr.state_pressed));
        installGameHall(Utils.AMIGOPLAY_INTENT_ACTION_OFFLINE_FEED_BACK);
        help.performClick();
        Intent feedback = nextActivity();
        assertEquals(Utils.AMIGOPLAY_INTENT_ACTION_OFFLINE_FEED_BACK, feedback.getAction());
        // The feedback intent names the supervise dialog as its source.
        assertEquals("superviseDialog", feedback.getStringExtra("source"));
        SuperviseManager.getInstance().startTimingTask(2); // a new limit, off before its first minute
        idle(30000);
        // Restarting with 0 clears the pending limit, so five further minutes add no second dialog
        // and the count stays at the single one shown above.
        SuperviseManager.getInstance().startTimingTask(0); // no limit
        idle(5 * 60000);
        assertEquals(1, supervised());
    }

    /** The centre colour of the image in this state (Robolectric's nine-patch keeps it in hidden fields). */
    static int color(StateListDrawable drawable, int... state) throws Exception {
        // setState picks the matching child. With no state given, the empty array selects the
        // default item, so getCurrent returns the normal image.
        drawable.setState(state);
        Drawable image = drawable.getCurrent();
        // A plain bitmap is read directly; a nine-patch keeps its bitmap behind two private
        // fields, reached here by reflection.
        Bitmap bitmap = image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap()
                : ((NinePatch) field(field(image, "mNinePatchState"), "mNinePatch")).getBitmap();
        // The centre keeps clear of the edges: a 40 by 20 bitmap is read at (20, 10), and integer
        // division rounds odd sizes down.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Counts every SuperviseDialog that was shown during the test, whether or not it is still up.
     */
    static int supervised() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            count += dialog.getClass().getSimpleName().equals("SuperviseDialog") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void realNameCheckSignsInWithTheLoginPageOnlyWhenForcedAndShowsTipsOnlyWhenLoggedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startGame(app);
        List<URI> requests = GamePlatformTest.recordRequests();
        // The result is the trailing argument the sign-in call logged, here true for this forced
        // game. The recorded request shows that the server check ran.
        assertEquals("login page true", realNameCheck(app)); // on, forced
        assertTrue(requests.toString(), requests.toString().contains("https://sdk-host.example/Api/User/realnameSingleCheck"));
        assertEquals("login page false", realNameCheck(new GamePlatformTest.Game("com.obtatec.example.othergame")));
        assertEquals("login page false", realNameCheck(new GamePlatformTest.Game("com.example.unknown.game"))); // off
        // Once logged on, no sign-in is asked for, and with the check off for this game no dialog
        // is shown either.
        FloatWindowService.setLogonGameHall(true);
        assertNull(realNameCheck(new GamePlatformTest.Game("com.example.unknown.game")));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Runs the real-name check for this game: how it asked the platform to sign in, or null. */
    static String realNameCheck(Application game) throws Exception {
        // Re-initialising with this game's package means the check below uses that game's server
        // answer.
        GamePlatform.init(game, GamePlatformTest.appInfo(AppInfo.PayMode.NORMAL));
        // Clearing the log keeps an earlier game's sign-in lines from being read as this one's.
        ShadowLog.clear();
        RealNameManager.getInstance().getRealNameInfo();
        settle();
        String asked = null;
        // The last matching line wins. The greedy regex strips everything up to the final
        // comma-space, so a message ending in ", login page true" yields "login page true".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GnCommplatform")) {
            asked = item.msg.startsWith("loginAccount") ? item.msg.replaceAll(".*, ", "") : asked;
        }
        return asked;
    }

    @Test
    public void namesAndIdNumbersFollowTheirPatterns() {
        for (String name : new String[] {"张三", "欧阳·娜娜", "阿卜杜热合曼·买买提明阿布都"}) {
            assertTrue(name, Utils.isStandardName(name));
        }
        // Rejected: empty, a single character, an overlong name, and Latin letters.
        for (String name : new String[] {"", "张", "张三李四王五赵六钱七孙八周九吴十郑", "Zhang San"}) {
            assertFalse(name, Utils.isStandardName(name));
        }
        // The final check character may be X in either case.
        for (String id : new String[] {"11010519491231002X", "11010519491231002x", "440306199001011236"}) {
            assertTrue(id, Utils.isStandardId(id));
        }
        // Each reject breaks one rule: empty, a leading zero, seventeen characters, a year
        // starting with 0, month 13, day 32, a non-digit inside, and check character Y.
        for (String id : new String[] {"", "01010519491231002X", "1101051949123100X", "110105094912310020",
                "110105194913310020", "110105194912321002", "110105194912|1002X", "11010519491231002Y"}) {
            assertFalse(id, Utils.isStandardId(id));
        }
    }

    @Test
    public void requestsSucceedOnAnEmptyAnswerOrOneCarryingASign() {
        // Null fails and an empty body succeeds. A JSON body succeeds only when its source is one
        // of the two accepted values; a success flag alone is not enough.
        assertEquals("failed", outcome(null));
        assertEquals("succeeded", outcome(""));
        assertEquals("succeeded", outcome("{\"source\":\"GameSDK\"}"));
        assertEquals("succeeded", outcome("{\"source\":\"GioneeGameHall\"}"));
        assertEquals("failed", outcome("{\"success\":true}"));
    }

    static String outcome(final String answer) {
        // The anonymous class can only capture effectively final locals, so a builder collects the
        // outcome. run is called directly, so the callback has run by the time the text is read.
        final StringBuilder outcome = new StringBuilder();
        new DataRequester() {
            @Override
            protected String getDataFromNet() {
                return answer;
            }

            @Override
            protected void onRequestSuccess(String result) {
                outcome.append("succeeded");
            }

            @Override
            protected void onRequestFailed(String result) {
                outcome.append("failed");
            }
        }.run();
        return outcome.toString();
    }
}
