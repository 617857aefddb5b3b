/*
 * Keeps one process-wide floating icon window, built from a FloatContainView and a
 * WindowManager.LayoutParams, and switches it between a normal size and a narrower edge size
 * pinned to the left or right side of the screen. The first showFloat call binds the Context,
 * subscribes to listener events 7 and 8 and registers a GameReceiver, and later calls reuse that
 * setup. Coordinates treat the screen centre as origin, so a negative x means the left half, and
 * isLeft, isEdgedMode and PopupManager all read the shared mFloatParams. exit undoes the setup and
 * clears the singleton so the next getInstance builds a fresh manager.
 */
package com.obtatec.game.offlinesdk.floatwindows;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.view.WindowManager;

import com.obtatec.game.offlinesdk.common.GamePlatformImpl;
import com.obtatec.game.offlinesdk.listener.GameListener;
import com.obtatec.game.offlinesdk.listener.GameListenerManager;
import com.obtatec.game.offlinesdk.lotterydraw.GameReceiver;
import com.obtatec.game.offlinesdk.utils.LogUtils;
import com.obtatec.game.offlinesdk.utils.R;
import com.obtatec.game.offlinesdk.utils.Utils;
import com.obtatec.game.offlinesdk.utils.WindowManagerHelper;
import com.obtatec.gsp.common.GnCommonConfig;

public class FloatWindowsManager {
    private static final String TAG = "FloatWindowsManager";
    /**
     * Created lazily under the class lock and set back to null by exit.
     */
    private static FloatWindowsManager sInstance;
    private Context mContext;
    private WindowManagerHelper mWindowHelper;
    private WindowManager.LayoutParams mFloatParams = null;
    private FloatContainView mFloatContainView = null;
    /**
     * Becomes true only after WindowManagerHelper.addView reports success, and dismissFloat clears
     * it, so showing and dismissing each happen once per cycle.
     */
    public boolean mIsFloatShow = false;
    /**
     * Set on the first init and never cleared here, because exit discards the whole instance
     * instead.
     */
    private boolean mIsInit = false;
    private GameReceiver mGameReceiver;
    private GameListener mGameListener;
    
    public static synchronized FloatWindowsManager getInstance() {
        if (null != sInstance) {
            return sInstance;
        }
        sInstance = new FloatWindowsManager();
        return sInstance;
    }

    private FloatWindowsManager() {

    }
    
    /**
     * Only the first Context is kept and later ones are ignored; the receiver is registered on
     * that Context and exit unregisters it from the same one.
     */
    private void init(Context context) {
        if (mIsInit) {
            return;
        }
        mContext = context;
        mIsInit = true;
        mWindowHelper = WindowManagerHelper.getInstance(context);
        initListener();
        registerGameReceiver();
    }

    private void initListener() {
        mGameListener = new GameListener() {
            
            @Override
            public void onEvent(final int key, final Object... params) {
                // Both keys are handed to GamePlatformImpl.post before any view work. Key 7 shows
                // the lottery view, key 8 checks the chance result, and other keys are ignored.
                GamePlatformImpl.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        if (7 == key) {
                            showLotteryDrawView();
                        } else if (8 == key) {
                            onGetLotteryDrawChance(params);
                        } 
                    }
                });
            }
        };
        // Kept in a field so that exit removes the same listener instance.
        GameListenerManager.addListener(mGameListener, 7, 8);
    }

    /**
     * A first parameter whose text parses as true leaves the views alone. An empty array or any
     * other text, such as "false" or "1", hides them. A non-null params[0] is needed when present,
     * since toString is called on it.
     */
    private void onGetLotteryDrawChance(Object[] params) {
        if (params.length > 0) {
            boolean result = Boolean.parseBoolean(params[0].toString());
            if (result) {
                return;
            }
        }
       
        hideAllLotteryDrawView();
    }

    /**
     * Calls made while the window is shown return early. The view and params survive dismissFloat,
     * so showing again only recomputes the start corner. The edge runnable is posted only after a
     * successful add, and a failed add leaves mIsFloatShow false so the next call tries again.
     */
    public synchronized void showFloat(Context context) {
        init(context);
        if (mIsFloatShow) {
            return;
        }
        if (mFloatContainView == null) {
            mFloatContainView = new FloatContainView(context);
        }
        if (mFloatParams == null) {
            createFloatParams();
        } else {
            calcInitLocation();
        }
        mFloatContainView.showLotteryDrawView();
        if (mWindowHelper.addView(mFloatContainView, mFloatParams)) {
            mIsFloatShow = true;
            mFloatContainView.postGoEdgeRunnable();
        }
    }
    
    private void createFloatParams() {
        // Both sides start at float_size, and the window type depends on Utils.isAndroidM.
        // calcInitLocation has to run after this because it writes into the new params.
        mFloatParams = WindowManagerHelper.createWindowParams(
                R.dimen.float_size, R.dimen.float_size, 
                -1);
        if (Utils.isAndroidM()) {
            mFloatParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            mFloatParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        }
        calcInitLocation();
    }
    
    /**
     * 计算悬浮窗初始显示的位置
     */
    private void calcInitLocation() {
        Rect outSize = Utils.getScreenRect();
        int width = outSize.width();
        int height = outSize.height();
        // Each rate is -1 or 1 and picks a screen half. For a 1080x1920 screen under RIGHT_BOTTOM,
        // x = 540 - float_margin and y = 960 - float_margin, which is the corner inset by the
        // margin. An unmatched model keeps these defaults, which are the same as LEFT_BOTTOM.
        int xRate = -1;
        int yRate = 1;
        switch (GnCommonConfig.sOriginPositionModel) {
            case LEFT_TOP:
                xRate = -1;
                yRate = -1;
                break;
            case RIGHT_BOTTOM:
                xRate = 1;
                yRate = 1;
                break;
            case LEFT_BOTTOM:
                xRate = -1;
                yRate = 1;
                break;
            case RIGHT_TOP:
                xRate = 1;
                yRate = -1;
                break;
            default:
                break;
        }
        mFloatParams.x = (width / 2 - R.dimen.float_margin) * xRate;
        mFloatParams.y = (height / 2 - R.dimen.float_margin) * yRate;
    }
    
    /**
     * 把悬浮窗设置成边界模式
     */
    public synchronized void setFloatEdging() {
        // The size must change first, because setFloatPos calls resetFloatViewSize, and that
        // decides edge or normal view content from the width just written.
        setFloatEdgeSize();
        setFloatPos(0);
    }
    
    public synchronized void setFloatNormalState() {
        setFloatNormalSize();
        setFloatPos(R.dimen.float_margin);
    }
    
    /**
     * 把悬浮窗宽度变为侧面模式
     */
    private void setFloatEdgeSize() {
        // The edge width depends on whether the lottery view is showing. isEdgedMode compares
        // against the same pair of widths, so the two must change together.
        mFloatParams.width = mFloatContainView.hasShowFloatDrawView() ? R.dimen.float_view_edge_width :
                                            R.dimen.float_edge_width;
        mFloatParams.height = R.dimen.float_edge_height;
    }
    
    private void setFloatNormalSize() {
        mFloatParams.width = mFloatContainView.hasShowFloatDrawView() ? R.dimen.float_view_width :
                                            R.dimen.float_size;
        mFloatParams.height = R.dimen.float_size;
    }
    
    
    /**
     * Snaps x to the current side. An offset of 0 places it exactly at ±width/2, and float_margin
     * insets it; on a 1080-wide screen on the left, offset 0 gives -540.
     */
    private void setFloatPos(int offsetPix) {
        Rect outSize = Utils.getScreenRect();
        final int width = outSize.width();
        if (isLeft()) {
            mFloatParams.x = -width / 2 + offsetPix;
        } else {
            mFloatParams.x = width / 2 - offsetPix;
        }
        // The view content is switched before updateView, so the window is relaid with the
        // matching layout.
        resetFloatViewSize();
        mWindowHelper.updateView(mFloatContainView, mFloatParams);
    }
    
    private void resetFloatViewSize() {
        if (isEdgedMode()) {
            mFloatContainView.setFloatViewEdge();
        } else {
            mFloatContainView.setFloatViewNormal();
        }
    }

    public synchronized void updateFloatContainView(int width) {
        // Only the width changes; height and position are kept.
        mFloatParams.width = width;
        mWindowHelper.updateView(mFloatContainView, mFloatParams);
    }
    /**
     * 移动悬浮窗位置
     */
    public void moveFloatView(int x, int y) {
        Rect outSize = Utils.getScreenRect();
        int width = outSize.width();
        int height = outSize.height();
        // Clamps into the half-screen range around the centre; on a 1080-wide screen, x = 700
        // becomes 540 and x = -900 becomes -540.
        mFloatParams.x = getRealValue(x, -width / 2, width / 2);
        mFloatParams.y = getRealValue(y, -height / 2, height / 2);
        // The lottery view is re-laid out only when it is not already on the side facing away from
        // the icon's screen edge.
        if (!keepLotteryDrawViewPosition()) {
            mFloatContainView.showLotteryDrawView();
        }
        mWindowHelper.updateView(mFloatContainView, mFloatParams);
    }
    
    private boolean keepLotteryDrawViewPosition() {
        if (isLeft()) {
            return  FloatContainView.POSITION.RIGHT == mFloatContainView.getLotteryDrawViewPosition();
        } else {
            return FloatContainView.POSITION.LEFT == mFloatContainView.getLotteryDrawViewPosition();
        }
    }

    /**
     * Clamps value into the range [min, max].
     */
    private int getRealValue(int value, int min, int max) {
        value = Math.max(value, min);
        value = Math.min(value, max);
        return value;
    }

    public synchronized void updateFloatNormalSize() {
        setFloatNormalSize();
        resetFloatViewSize();
        mWindowHelper.updateView(mFloatContainView, mFloatParams);
    }
    
    /**
     * 是否在屏幕左边
     */
    public boolean isLeft() {
        // Before any params exist the window counts as left, and x == 0 counts as right.
        if (mFloatParams == null) {
            return true;
        }
        return mFloatParams.x < 0;
    }
    
    public int getFloatY() {
        return mFloatParams.y;
    }
    
    public int getFloatX() {
        return mFloatParams.x;
    }

    public void resetFloat() {
        mFloatContainView.setHidePopupState();
    }
    
    public boolean isEdgedMode() {
        // Edge mode is inferred from the current width rather than stored, so any write to
        // mFloatParams.width changes the answer. Missing params mean not edged.
        if (null == mFloatParams) {
            return false;
        }
        if (mFloatContainView.hasShowFloatDrawView()) {
            return R.dimen.float_view_edge_width == mFloatParams.width;
        }
        return R.dimen.float_edge_width == mFloatParams.width;
    }

    /**
     * 隐藏
     */
    public synchronized void hideAllLotteryDrawView() {
        // The mode check must run before the width is rewritten, because it still counts the
        // lottery view as shown. The new width is the no-lottery-view variant of the same mode,
        // and the window picks it up at the next updateView.
        if (isEdgedMode()) {
            mFloatParams.width = R.dimen.float_edge_width;
        } else {
            mFloatParams.width = R.dimen.float_size;
        }
        mFloatContainView.hideLotteryDrawView();
    }

    public synchronized void showLotteryDrawView() {
        mFloatContainView.showLotteryDrawView();
    }
    
    public void onClickLotteryView() {
        mFloatContainView.onClickLotteryView();
    }

    public boolean hasShowFloatDrawView() {
        return mFloatContainView.hasShowFloatDrawView();
    }
    
    private void registerGameReceiver() {
        // Uses mContext, so it must run after init has set it. The one filter covers all three
        // actions.
        mGameReceiver = new GameReceiver();
        IntentFilter intentFilter = new IntentFilter("com.obtatec.gameservice.lotterydraw.ON_GET_LOTTERY_DRAW_INFO");
        intentFilter.addAction("com.obtatec.gameservice.lotterydraw.ON_GET_COUNT_DOWN_END_RESULT");
        intentFilter.addAction("com.obtatec.gameservice.action.LOGON_GAMEHALL_SUC");
        // The broadcasts come from another app; Android 14 refuses a receiver that does not say so.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mGameReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mGameReceiver, intentFilter);
        }
    }
    
    public void exit() {
        // Order matters: the receiver is unregistered from the Context it was registered on, and
        // the view is torn down before resetFloatViewStatus removes it from the window. Only then
        // are the references dropped. Any exception is logged and skips the remaining steps, which
        // leaves sInstance set.
        try {
            GameListenerManager.removeListener(mGameListener);
            mContext.unregisterReceiver(mGameReceiver);
            mFloatContainView.exit();
            resetFloatViewStatus();
            mFloatContainView = null;
            mFloatParams = null;
            sInstance = null;
        } catch (Exception e) {
            LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
        }
    }
    
    public void dismissFloat() {
        // Does nothing unless the window is shown. It also hides the popup, whose position is
        // derived from this window.
        if (!mIsFloatShow) {
            return;
        }
        mFloatContainView.hideLotteryDrawView();
        mWindowHelper.removeView(mFloatContainView);
        mIsFloatShow = false;
        PopupManager.getInstance(mContext).changeVisible(false);
    }
    
    public void resetFloatViewStatus() {
        // Returns early when no view has been created yet, so it can be called before the first
        // show.
        if (mFloatContainView == null) {
            return;
        }
        mFloatContainView.setCountDownTextEmpty();
        mFloatContainView.removeGoEdgeRunnable();
        dismissFloat();
    }
}
