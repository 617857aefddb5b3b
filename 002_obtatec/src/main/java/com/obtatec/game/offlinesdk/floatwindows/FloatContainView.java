/*
 * Builds a row of three same-size children chained with RIGHT_OF rules: a left LotteryDrawView,
 * the FloatView, and a right LotteryDrawView, with both panels starting GONE. showLotteryDrawView
 * reveals at most one panel, on the side away from the screen edge reported by
 * FloatWindowsManager, and then asks the manager to resize the whole container for edge or normal
 * mode. hideLotteryDrawView hides both panels and has the manager restore its own sizing. Every
 * touch is routed to the FloatView, and a lottery click goes to whichever panel mPosition names.
 * exit lets each child release its posted work before all views are removed.
 */
package com.obtatec.game.offlinesdk.floatwindows;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obtatec.game.offlinesdk.common.GamePlatformImpl;
import com.obtatec.game.offlinesdk.listener.GameListenerManager;
import com.obtatec.game.offlinesdk.lotterydraw.LotteryDrawManager;
import com.obtatec.game.offlinesdk.utils.R;

public class FloatContainView extends RelativeLayout {
    private static final String TAG = "FloatContainView";
    private Context mContext;
    /**
     * Names the panel that receives lottery clicks. It is RIGHT after construction because
     * addLotteryDrawRight runs last.
     */
    private POSITION mPosition;
    private FloatView mFloatView;
    private LotteryDrawView mLotteryDrawLeftView;
    private LotteryDrawView mLotteryDrawRightView;
    /**
     * True only from a show*LotteryDrawView call until the next hideLotteryDrawView;
     * hideLotteryDrawView does nothing while it is false.
     */
    private boolean mHasShowLotteryDrawView = false;
    private FloatWindowsManager mFloatManager;

    public enum POSITION {
        LEFT, RIGHT
    }

    public FloatContainView(Context context) {
        super(context);
        mContext = context;
        mFloatManager = FloatWindowsManager.getInstance();
        init(context);
    }

    /**
     * The order is required: the left panel must exist before addFloatView reads its id for
     * RIGHT_OF, and the float view must exist before the right panel reads its id.
     */
    private void init(Context context) {
        addLotteryDrawLeft();
        addFloatView(context);
        addLotteryDrawRight();
    }

    private void addLotteryDrawLeft() {
        LayoutParams lotteryLeftViewParams = new LayoutParams(R.dimen.float_size, R.dimen.float_size);
        mLotteryDrawLeftView = new LotteryDrawView(mContext);
        // The fixed ids 1000 and 1001 are there only so the RIGHT_OF rules can refer to siblings.
        // The right panel gets none because nothing is placed after it.
        mLotteryDrawLeftView.setId(1000);
        addView(mLotteryDrawLeftView, lotteryLeftViewParams);
        mPosition = POSITION.LEFT;
        mLotteryDrawLeftView.setVisibility(View.GONE);
    }

    private void addFloatView(Context context) {
        mFloatView = new FloatView(context);
        mFloatView.setId(1001);
        LayoutParams floatViewParams = new LayoutParams(R.dimen.float_size, R.dimen.float_size);
        floatViewParams.addRule(RelativeLayout.RIGHT_OF, mLotteryDrawLeftView.getId());
        addView(mFloatView, floatViewParams);
    }

    private void addLotteryDrawRight() {
        LayoutParams lotteryRightViewParams = new LayoutParams(R.dimen.float_size, R.dimen.float_size);
        lotteryRightViewParams.addRule(RelativeLayout.RIGHT_OF, mFloatView.getId());
        mLotteryDrawRightView = new LotteryDrawView(mContext);
        addView(mLotteryDrawRightView, lotteryRightViewParams);
        mPosition = POSITION.RIGHT;
        mLotteryDrawRightView.setVisibility(View.GONE);
    }

    /**
     * Closes the popup first, if it is open. With no pending lottery event it still fires event
     * key 6, which FloatView handles by redrawing its background, but it shows no panel.
     */
    public void showLotteryDrawView() {
        if (PopupManager.getInstance(GamePlatformImpl.getAppContext()).isVisible()) {
            PopupManager.getInstance(GamePlatformImpl.getAppContext()).changeVisible(false);
        }
        if (!LotteryDrawManager.getInstance().mHasLotteryDrawEvent) {
            GameListenerManager.onEvent(6);
            return;
        }
        // The panel goes on the side facing into the screen: when the float sits at the left edge,
        // the right panel is shown so that it stays visible.
        if (mFloatManager.isLeft()) {
            showRightLotteryDrawView();
            GameListenerManager.onEvent(6);
        } else {
            showLeftLotteryDrawView();
            GameListenerManager.onEvent(6);
        }
    }

    private void showLeftLotteryDrawView() {
        mLotteryDrawRightView.setVisibility(View.GONE);
        mLotteryDrawLeftView.setVisibility(View.VISIBLE);
        mHasShowLotteryDrawView = true;
        mPosition = POSITION.LEFT;
        updateViewWithLotteryDrawView();
    }

    private void showRightLotteryDrawView() {
        mLotteryDrawLeftView.setVisibility(View.GONE);
        mLotteryDrawRightView.setVisibility(View.VISIBLE);
        mHasShowLotteryDrawView = true;
        mPosition = POSITION.RIGHT;
        updateViewWithLotteryDrawView();
    }

    /**
     * Changing a panel's visibility changes the row's width, so the manager must recompute the
     * container size: float_view_edge_width in edge mode, float_view_width otherwise.
     */
    private void updateViewWithLotteryDrawView() {
        if (mFloatManager.isEdgedMode()) {
            setFloatViewEdge();
            mFloatManager.updateFloatContainView(R.dimen.float_view_edge_width);
        } else {
            setFloatViewNormal();
            mFloatManager.updateFloatContainView(R.dimen.float_view_width);
        }
    }

    /**
     * Mutates the float view's existing LayoutParams in place. setEdge keeps FloatView's mIsEdge
     * in step, so its next background refresh picks the matching drawable.
     */
    public void setFloatViewEdge() {
        mFloatView.getLayoutParams().width = R.dimen.float_edge_width;
        mFloatView.getLayoutParams().height = R.dimen.float_edge_height;
        mFloatView.setEdge(true);
    }

    public void setFloatViewNormal() {
        mFloatView.getLayoutParams().width = R.dimen.float_size;
        mFloatView.getLayoutParams().height = R.dimen.float_size;
        mFloatView.setEdge(false);
    }

    public boolean hasShowFloatDrawView() {
        return mHasShowLotteryDrawView;
    }

    public void hideLotteryDrawView() {
        if (!hasShowFloatDrawView()) {
            return;
        }
        // The flag is cleared before the manager resizes, so any hasShowFloatDrawView query made
        // during that resize already reports no panel.
        mHasShowLotteryDrawView = false;
        updateView();
        mLotteryDrawLeftView.setVisibility(View.GONE);
        mLotteryDrawRightView.setVisibility(View.GONE);
    }

    private void updateView() {
        if (mFloatManager.isEdgedMode()) {
            mFloatManager.setFloatEdging();
        } else {
            mFloatManager.updateFloatNormalSize();
        }
    }

    public void setCountDownTextEmpty() {
        mLotteryDrawRightView.setCountDownTextEmpty();
        mLotteryDrawLeftView.setCountDownTextEmpty();
    }

    public POSITION getLotteryDrawViewPosition() {
        return mPosition;
    }

    /**
     * All events, including ones over a visible panel, go to the FloatView unchanged and in
     * container coordinates. Its gesture listener uses those coordinates to decide whether a tap
     * hit a panel.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return mFloatView.dispatchTouchEvent(ev);
    }

    public void onClickLotteryView() {
        // Ignored when no lottery event is pending; otherwise the click goes to the panel most
        // recently chosen by show*LotteryDrawView.
        if (!LotteryDrawManager.getInstance().mHasLotteryDrawEvent) {
            return;
        }
        if (POSITION.RIGHT == mPosition) {
            mLotteryDrawRightView.onClickLotteryDraw();
        } else {
            mLotteryDrawLeftView.onClickLotteryDraw();
        }
    }

    public void removeGoEdgeRunnable() {
        // Cancels on all three children, while postGoEdgeRunnable posts only on the float view.
        mFloatView.removeGoEdgeRunnable();
        mLotteryDrawLeftView.removeGoEdgeRunnable();
        mLotteryDrawRightView.removeGoEdgeRunnable();
    }

    public void postGoEdgeRunnable() {
        mFloatView.postGoEdgeRunnable();
    }

    public void setHidePopupState() {
        mFloatView.setHidePopupState();
    }

    public void exit() {
        mLotteryDrawLeftView.exit();
        mLotteryDrawRightView.exit();
        mFloatView.exit();
        // Children release their work before being detached from the container.
        removeAllViews();
    }
}
