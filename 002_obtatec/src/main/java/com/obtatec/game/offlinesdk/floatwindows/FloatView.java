/*
 * A button that acts as the draggable float icon. A GestureDetector turns touches into taps, drags
 * and flings; drag positions go to FloatWindowsManager. A tap toggles PopupManager's popup, or
 * forwards a lottery click when it lands outside the icon's square. After the popup closes or the
 * icon moves, a runnable is posted that tucks the icon against the screen edge after 3000 ms, and
 * opening the popup cancels it. The background depends on mIsEdge, the manager's side and
 * GameGiftManager's hint flag, and is redrawn when event key 6 arrives. exit cancels the pending
 * runnable and unregisters the listener.
 */
package com.obtatec.game.offlinesdk.floatwindows;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Button;

import com.obtatec.game.offlinesdk.common.GamePlatformImpl;
import com.obtatec.game.offlinesdk.gift.GameGiftManager;
import com.obtatec.game.offlinesdk.listener.GameListener;
import com.obtatec.game.offlinesdk.listener.GameListenerManager;
import com.obtatec.game.offlinesdk.statis.StatisHelper;
import com.obtatec.game.offlinesdk.utils.R;
import com.obtatec.game.offlinesdk.utils.Utils;

public class FloatView extends Button {
    private static final String TAG = "FloatView";
    private GestureDetector mGestureDetector;
    private FloatWindowsManager mFloatManager;
    private PopupManager mPopupManager;
    /**
     * Window position captured in onDown. onScroll adds the finger's total raw displacement to it:
     * a window at (100, 400) dragged by +30, -20 moves to (130, 380).
     */
    private int mInitWindowX;
    private int mInitWindowY;
    /**
     * True while the icon is tucked at the edge. It selects the edge or normal background in
     * getDrawable and is replayed in onConfigurationChanged.
     */
    private boolean mIsEdge = false;

    private void onFloatWindowsStatusChanged() {
        setBackgroundDrawable(getDrawable());
    }

    public FloatView(Context context) {
        super(context);
        // init runs before the two manager fields are assigned, so it must not call anything that
        // reads them. getNormalDrawable reads only GameGiftManager.
        init(context);
        mFloatManager = FloatWindowsManager.getInstance();
        mPopupManager = PopupManager.getInstance(context);
    }

    private void init(Context context) {
        mGestureDetector = new GestureDetector(context, new FloatGestureListener());
        setBackgroundDrawable(getNormalDrawable());
        // Registered for key 6 only; exit removes it.
        GameListenerManager.addListener(mGameListener, 6);
    }

    private Runnable mGoEdgeRunnable = new Runnable() {
        @Override
        public void run() {
            goEdge();
        }
    };

    private static final long CHANGE_SHAPE_DELAY = 3000;

    public void postGoEdgeRunnable() {
        // Removing first keeps at most one edge runnable pending, so repeated calls restart the
        // 3000 ms countdown instead of stacking.
        removeGoEdgeRunnable();
        GamePlatformImpl.postDelayed(mGoEdgeRunnable, CHANGE_SHAPE_DELAY);
    }

    public void removeGoEdgeRunnable() {
        GamePlatformImpl.removeCallbacks(mGoEdgeRunnable);
    }

    private void goEdge() {
        mIsEdge = true;
        setBackgroundDrawable(getEdgeDrawable());
        mFloatManager.setFloatEdging();
    }

    /**
     * Every event goes to the detector. Whenever the detector reports it handled the event, or the
     * event is ACTION_UP, the manager restores normal state. It always returns false and never
     * calls super, so the Button's own click handling never runs.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (null == mGestureDetector || null == event) {
            return false;
        }
        boolean isActionConsumed = mGestureDetector.onTouchEvent(event);
        if (isActionConsumed) {
            setFloatNormalState();
            return false;
        }
        boolean isActionUp = event.getAction() == MotionEvent.ACTION_UP;
        if (!isActionUp) {
            return false;
        }
        setFloatNormalState();
        return false;
    }

    public void resetFloatWindowsState() {
        updateFloatNormalSize();
        setBackgroundDrawable(getNormalDrawable());
    }

    public void setEdge(boolean isEdge) {
        mIsEdge = isEdge;
    }

    public void setHidePopupState() {
        mPopupManager.changeVisible(false);
        updateFloatNormalSize();
    }

    private void updateFloatNormalSize() {
        mFloatManager.updateFloatNormalSize();
    }

    private void setFloatNormalState() {
        mFloatManager.setFloatNormalState();
    }

    private class FloatGestureListener implements GestureDetector.OnGestureListener {
        /**
         * x and y are in container coordinates, because FloatContainView passes events on
         * untranslated. With the float at the left edge, the icon is the first float_size square.
         * Otherwise, with a panel showing on the left, everything outside that square is the icon.
         * For a size of 100, a tap at x=60 hits the panel and x=160 hits the icon.
         */
        private boolean isInFloatView(MotionEvent ev) {
            float x = ev.getX();
            float y = ev.getY();
            if (mFloatManager.isLeft()) {
                return x < R.dimen.float_size && y < R.dimen.float_size;
            }
            if (!mFloatManager.hasShowFloatDrawView()) {
                return true;
            }
            return !(x < R.dimen.float_size) || !(y < R.dimen.float_size);
        }
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (!isInFloatView(e)) {
                onClickLotteryDraw();
                return true;
            }
            // switchVisible runs first, so isVisible below already reports the new state. Any tap
            // on the icon takes it out of edge mode.
            mPopupManager.switchVisible();
            mIsEdge = false;
            if (mPopupManager.isVisible()) {
                onShowPopView();
            } else {
                onHidePopView();
            }
            mPopupManager.onVisibleSwitched();
            return true;
        }
        /**
         * Closing the popup: redraw, restart the tuck countdown, and offer the lottery panel.
         */
        private void onHidePopView() {
            setBackgroundDrawable(getDrawable());
            postGoEdgeRunnable();
            mFloatManager.showLotteryDrawView();
            StatisHelper.getInstance().send("悬浮窗", "点击悬浮窗", "悬浮窗状态", "收起");
        }
        /**
         * Opening the popup: hide the panels and cancel the countdown, so the icon cannot tuck
         * away while the popup is open.
         */
        private void onShowPopView() {
            setBackgroundDrawable(getPressedDrawable());
            mFloatManager.hideAllLotteryDrawView();
            updateFloatNormalSize();
            removeGoEdgeRunnable();
            StatisHelper.getInstance().send("悬浮窗", "点击悬浮窗", "悬浮窗状态", "展开");
        }
        /**
         * A lottery tap also closes the popup and restarts the countdown before forwarding the
         * click.
         */
        private void onClickLotteryDraw() {
            setBackgroundDrawable(getNormalDrawable());
            setHidePopupState();
            postGoEdgeRunnable();
            mFloatManager.onClickLotteryView();
        }
        @Override
        public void onShowPress(MotionEvent e) {
        }
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // e1 is the down event, so dx and dy are the total movement since the press, not the
            // per-event distanceX and distanceY.
            int dx = (int) (e2.getRawX() - e1.getRawX());
            int dy = (int) (e2.getRawY() - e1.getRawY());
            int newX = mInitWindowX + dx;
            int newY = mInitWindowY + dy;
            mFloatManager.moveFloatView(newX, newY);
            resetStateIfNeed(dx, dy);
            return false;
        }
        @Override
        public void onLongPress(MotionEvent e) {
        }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            int dx = (int) (e2.getRawX() - e1.getRawX());
            int dy = (int) (e2.getRawY() - e1.getRawY());
            resetStateIfNeed(dx, dy);
            return false;
        }
        /**
         * Runs on every scroll event. Any non-zero movement, even 1 px, resets the look, closes
         * the popup and restarts the countdown; a move of exactly zero leaves state alone.
         */
        private void resetStateIfNeed(int dx, int dy) {
            if (dx != 0 || dy != 0) {
                resetFloatWindowsState();
                setHidePopupState();
                postGoEdgeRunnable();
            }
        }
        @Override
        public boolean onDown(MotionEvent e) {
            // Snapshots the window position that onScroll offsets from.
            mInitWindowX = mFloatManager.getFloatX();
            mInitWindowY = mFloatManager.getFloatY();
            return false;
        }
    }

    /**
     * Acts only while the float is shown. It replays edge or normal state, since the screen
     * geometry may have changed, and then lets the popup adjust.
     */
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!mFloatManager.mIsFloatShow) {
            return;
        }
        if (mIsEdge) {
            goEdge();
        } else {
            setFloatNormalState();
        }
        mPopupManager.onConfigurationChanged();
    }

    private GameListener mGameListener = new GameListener() {
        @Override
        public void onEvent(final int key, final Object... params) {
            // The redraw is deferred through GamePlatformImpl.post instead of running inside
            // onEvent; keys other than 6 do nothing.
            GamePlatformImpl.post(new Runnable() {
                @Override
                public void run() {
                    switch (key) {
                    case 6:
                        onFloatWindowsStatusChanged();
                        break;
                    }
                }
            });
        }
    };

    private Drawable getDrawable() {
        if (mIsEdge) {
            return getEdgeDrawable();
        }
        return getNormalDrawable();
    }

    private Drawable getNormalDrawable() {
        // The hint variant is used whenever GameGiftManager asks for a float hint.
        if (GameGiftManager.getInstance().needShowFloatHint()) {
            return getDefaultWithHintDrawable();
        }
        return getDefaultDrawable();
    }

    private Drawable getEdgeDrawable() {
        if (GameGiftManager.getInstance().needShowFloatHint()) {
            // The edge image follows the manager's side, with or without the hint.
            if (mFloatManager.isLeft()) {
                return getLeftWithHintDrawable();
            } else {
                return getRightWithHintDrawable();
            }
        } else {
            if (mFloatManager.isLeft()) {
                return getLeftDrawable();
            } else {
                return getRightDrawable();
            }
        }
    }

    private Drawable getDefaultWithHintDrawable() {
        return Utils.getDrawable("game_float_hint.png");
    }

    private Drawable getDefaultDrawable() {
        return Utils.getDrawable("game_float_normal.png");
    }

    private Drawable getLeftWithHintDrawable() {
        return Utils.getDrawable("game_float_hide_left_hint.png");
    }

    private Drawable getLeftDrawable() {
        return Utils.getDrawable("game_float_hide_left.png");
    }

    private Drawable getRightWithHintDrawable() {
        return Utils.getDrawable("game_float_hide_right_hint.png");
    }

    private Drawable getRightDrawable() {
        return Utils.getDrawable("game_float_hide_right.png");
    }

    private Drawable getPressedDrawable() {
        return Utils.getDrawable("game_float_pressed.png");
    }

    /**
     * Must be called before the view is discarded, or the runnable and the listener stay
     * registered.
     */
    public void exit() {
        removeGoEdgeRunnable();
        GameListenerManager.removeListener(mGameListener);
    }
}
