/*
 * Draws and drives the overlay's float icon for FloatWindowManager. The constructor builds the
 * countdown label, hooks this view's refresh to LotteryDrawManager as its listener and draws once.
 * show starts a three-second timer whose task shrinks the window to the edge. Touches feed a
 * GestureDetector for drag, tap and long press, and every release restores full size and restarts
 * the timer. refresh derives both the background and the label from the edge flag, GiftStore's
 * first-time hint and the lottery state.
 */
package com.obtatec.game.offlinesdk.floatwindow.floatwindows;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.R;
import com.obtatec.game.offlinesdk.business.core.ActivityTracker;
import com.obtatec.game.offlinesdk.floatwindow.gift.GiftStore;
import com.obtatec.game.offlinesdk.floatwindow.lotterydraw.LotteryDrawManager;
import com.obtatec.game.offlinesdk.floatwindow.util.WindowHelper;
import com.obtatec.gameservice.utils.GameHallLauncher;
import com.obtatec.gameservice.utils.ResourceUtils;

import java.util.Locale;

/**
 * The overlay's float icon. A tap opens the lottery page while a lottery is on, else the game
 * hall; a drag moves the window; a long press hides it until the next shake. Three seconds after
 * the last touch it shrinks to the screen edge. Under the icon it shows the lottery countdown
 * (mm:ss) or, once a chance is won, "点击抽奖".
 */
public class FloatContainView extends FrameLayout {
    private static final long SHRINK_DELAY = 3000;
    private final FloatWindowManager manager = FloatWindowManager.getInstance();
    private final GestureDetector detector;
    private final TextView lotteryText;
    private final LotteryDrawManager lottery;
    /**
     * True while the window is shrunk to the edge; it picks the half icon and blanks the label.
     */
    private boolean edge = false;
    private int downX;
    private int downY;

    public FloatContainView(Context context) {
        super(context);
        detector = new GestureDetector(context, new GestureListener());
        lotteryText = new TextView(context);
        lotteryText.setTextColor(Color.WHITE);
        lotteryText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceUtils.getDimen(R.dimen.float_lottery_text_size));
        addView(lotteryText, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        lottery = LotteryDrawManager.getInstance(context);
        // The manager keeps one listener, so the view built last is the one that gets lottery
        // updates.
        lottery.setListener(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
        refresh();
    }

    /**
     * Called once the window is added: starts the delay before shrinking to the edge.
     */
    public void show() {
        refresh();
        postShrink();
    }

    /**
     * Takes the icon off the screen, since FloatWindowManager.release() does not. The lottery
     * listener goes with LotteryDrawManager.release(), which FloatWindowManager calls first.
     */
    public void release() {
        // Cancelled first so that a pending shrink does not touch a window that is gone.
        ActivityTracker.getInstance().cancel(shrinkTask);
        WindowHelper.from(getContext()).removeView(this);
        removeAllViews();
    }

    /**
     * The icon's action, shared with the per-activity float view.
     */
    public static void openAction(Activity activity) {
        if (null == activity) {
            return;
        }
        // openDetail returns false when no lottery is on, which sends the tap to the game hall
        // instead.
        if (!LotteryDrawManager.getInstance(null).openDetail(activity)) {
            GameHallLauncher.launchGameHome(activity);
        }
    }

    private final Runnable shrinkTask = new Runnable() {
        @Override
        public void run() {
            edge = true;
            manager.shrink();
            refresh();
        }
    };

    private void postShrink() {
        // Cancelling before posting keeps one pending shrink, so each touch restarts the three
        // seconds rather than adding another.
        ActivityTracker.getInstance().cancel(shrinkTask);
        ActivityTracker.getInstance().post(shrinkTask, SHRINK_DELAY);
    }

    private void refresh() {
        GiftStore gifts = GiftStore.getInstance();
        // When GiftStore is missing, the plain icons are used.
        boolean hint = null != gifts && gifts.isFirstTime();
        int icon;
        if (!edge) {
            icon = hint ? R.drawable.game_float_hint : R.drawable.game_float_normal;
        } else if (manager.isOnLeft()) {
            icon = hint ? R.drawable.game_float_hide_left_hint : R.drawable.game_float_hide_left;
        } else {
            icon = hint ? R.drawable.game_float_hide_right_hint : R.drawable.game_float_hide_right;
        }
        setBackgroundDrawable(ResourceUtils.getDrawable(icon));

        long seconds = lottery.getRemainingSeconds();
        if (edge) {
            lotteryText.setText("");
        } else if (seconds > 0) {
            // For example 125 seconds shows 02:05; minutes are not capped, so 3725 seconds shows
            // 62:05.
            lotteryText.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        } else if (lottery.hasChance()) {
            // Reached only once the countdown is over, so the click text never replaces a running
            // time.
            lotteryText.setText(R.string.float_lottery_click);
        } else {
            lotteryText.setText("");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so tap, drag and long press are decided before the
        // release handling below.
        detector.onTouchEvent(event);
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && manager.shown) {
            // Back to full size, snapped to the side it was let go on.
            edge = false;
            manager.expand();
            refresh();
            postShrink();
        }
        return true;
    }

    /**
     * Hidden by the player: the checker keeps it away until a shake. The first time, a dialog
     * tells how to bring it back.
     */
    private void hideByUser() {
        ActivityTracker.getInstance().cancel(shrinkTask);
        FloatWindowService.setHidFloatView(true);
        manager.hide();
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        // The dialog is shown once; with no resumed activity it is skipped and not marked, so a
        // later hide tries again.
        if (manager.isShakeShown() || null == activity) {
            return;
        }
        ShackDialog dialog = new ShackDialog(activity);
        dialog.show();
        manager.markShakeShown();
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // The shrink is held off for as long as the finger is down.
            ActivityTracker.getInstance().cancel(shrinkTask);
            downX = manager.getX();
            downY = manager.getY();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The first event can be missing, and then the drag has no start point.
            if (null == e1) {
                return false;
            }
            if (edge) {
                edge = false;
                manager.refreshLargeSize();
                refresh();
            }
            // Raw screen coordinates are used because the view moves with the window; started at x
            // 100 and dragged 30 pixels right, the window goes to 130.
            manager.moveTo(downX + (int) (e2.getRawX() - e1.getRawX()),
                    downY + (int) (e2.getRawY() - e1.getRawY()));
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The top activity is used because openAction needs an Activity and does nothing for
            // null.
            openAction(ActivityTracker.getInstance().getTopActivity());
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            hideByUser();
        }
    }
}
