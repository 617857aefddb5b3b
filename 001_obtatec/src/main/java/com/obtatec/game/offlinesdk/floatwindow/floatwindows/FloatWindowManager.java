/*
 * Holds one process-wide float window. It adds a FloatContainView to the screen through
 * WindowHelper, then moves or resizes it by editing one shared WindowManager.LayoutParams and
 * pushing it with updateView. The x and y values are treated as offsets from the screen centre, so
 * a negative x means the left half. showFloatWindow must run first, because it creates the params
 * that shrink, expand, moveTo, refreshLargeSize, getX and getY read. hide keeps the view and
 * params for the next show, while release drops both so the next show rebuilds them.
 */
package com.obtatec.game.offlinesdk.floatwindow.floatwindows;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.WindowManager;

import com.obtatec.game.offlinesdk.floatwindow.lotterydraw.LotteryDrawManager;
import com.obtatec.game.offlinesdk.floatwindow.util.PreferenceHelper;
import com.obtatec.gameservice.utils.ResourceIds;
import com.obtatec.game.offlinesdk.floatwindow.util.WindowHelper;
import com.obtatec.gameservice.utils.LogUtils;
import com.obtatec.gameservice.utils.ResourceUtils;
import com.obtatec.gsp.common.GnCommonConfig;

/**
 * 管理浮动窗口
 */
public class FloatWindowManager {
    private Context context;
    /**
     * 窗口是否显示
     */
    public boolean shown = false;

    private WindowHelper windowHelper;

    private WindowManager.LayoutParams layoutParams = null;

    private FloatContainView containView = null;
    /**
     * 是否已经初始化
     */
    private boolean initialized = false;

    /**
     * The holder class is loaded, and the instance created, on the first call.
     */
    public synchronized static FloatWindowManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        public static FloatWindowManager instance = new FloatWindowManager();
    }

    private FloatWindowManager() {

    }

    /**
     * Runs once per process. The first context passed is the one kept, and later contexts are
     * ignored, even after release, because release does not reset initialized.
     */
    private void init(Context context) {
        if (initialized) {
            return;
        }
        this.context = context;
        initialized = true;
        windowHelper = WindowHelper.from(context);
        LotteryDrawManager.getInstance(this.context);
    }

    public synchronized void showFloatWindow(Context context) {
        init(context);

        if (shown) {
            return;
        }
        // After hide the existing view is reused; it is only null at first or after release.
        if (containView == null) {
            containView = new FloatContainView(context);
        }

        // The params survive hide, so a re-shown window returns where it was; the position is
        // recomputed from the origin only after release.
        if (layoutParams == null) {
            initLayoutParams();
        }

        // shown changes only if the view was actually added, so after a failure the next call
        // tries again.
        if (windowHelper.addView(containView, layoutParams)) {
            shown = true;
            containView.show();
        }

    }

    private void initLayoutParams() {
        int size = ResourceUtils.getDimen(ResourceIds.dimen.floatWindowSize);
        layoutParams = WindowHelper.createLayoutParams(size, size, -1);
        layoutParams.type = ResourceUtils.getWindowType();

        calculateOrigin();
    }

    /**
     * 根据原点位置计算LayoutParam的x和y坐标
     */
    private void calculateOrigin() {
        Rect screenSize = ResourceUtils.getRectSize();
        int width = screenSize.width();
        int height = screenSize.height();

        int signX;
        int signY;

        // Sign -1 puts the window left of or above centre, and +1 right of or below it. Example: a
        // screen 1080 wide, a gap of 30 and LEFT_TOP give x = -(540 - 30) = -510. Any other model
        // falls back to left bottom.
        switch (GnCommonConfig.sOriginPositionModel) {
            case LEFT_TOP:
                signX = -1;
                signY = -1;
                break;
            case RIGHT_BOTTOM:
                signX = 1;
                signY = 1;
                break;
            case LEFT_BOTTOM:
                signX = -1;
                signY = 1;
                break;
            case RIGHT_TOP:
                signX = 1;
                signY = -1;
                break;
            default:
                signX = -1;
                signY = 1;
        }

        layoutParams.x = signX * (width / 2 - ResourceUtils.getDimen(ResourceIds.dimen.floatWindowEdgeGap));
        layoutParams.y = signY * (height / 2 - ResourceUtils.getDimen(ResourceIds.dimen.floatWindowEdgeGap));

    }

    /**
     * Shrinking snaps the window flush to its current side with gap 0, while expand keeps the edge
     * gap.
     */
    public synchronized void shrink() {
        setSmallSize();
        moveToEdge(0);
    }

    public synchronized void expand() {
        setLargeSize();
        int gap = ResourceUtils.getDimen(ResourceIds.dimen.floatWindowEdgeGap);
        moveToEdge(gap);
    }

    private void setSmallSize() {
        layoutParams.width = ResourceUtils.getDimen(ResourceIds.dimen.floatWindowSmallWidth);
        layoutParams.height = ResourceUtils.getDimen(ResourceIds.dimen.floatWindowSmallHeight);
    }

    private void setLargeSize() {
        int size = ResourceUtils.getDimen(ResourceIds.dimen.floatWindowSize);
        layoutParams.width = size;
        layoutParams.height = size;
    }

    /**
     * Only x changes and y stays. The side comes from the sign of the current x, so the window
     * stays on the half it was on. Example: width 1080 and gap 0 on the left give x = -540.
     */
    private void moveToEdge(int gap) {
        int width;
        // Uses getScreenRealPoint on API levels above 17 and getRectSize on older ones.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            width = ResourceUtils.getScreenRealPoint().x;
        } else {
            Rect size = ResourceUtils.getRectSize();
            width = size.width();
        }
        LogUtils.d("FloatWindowsManager", "getScreenRealPoint:"
                + ResourceUtils.getScreenRealPoint().toString() + " getRectSize:"
                + ResourceUtils.getRectSize().toString());

        if (isOnLeft()) {
            layoutParams.x = -width / 2 + gap;
        } else {
            layoutParams.x = width / 2 - gap;
        }
        windowHelper.updateView(containView, layoutParams);
    }

    public synchronized void moveTo(int x, int y) {
        Rect screenSize = ResourceUtils.getRectSize();
        int width = screenSize.width();
        int height = screenSize.height();

        // Clamping keeps each offset within half the screen in either direction. Example: width
        // 1080 and x = 700 give 540, and x = -900 gives -540.
        layoutParams.x = clamp(x, -width / 2, width / 2);
        layoutParams.y = clamp(y, -height / 2, height / 2);

        windowHelper.updateView(containView, layoutParams);
    }

    private int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }


    public synchronized void refreshLargeSize() {
        setLargeSize();
        windowHelper.updateView(containView, layoutParams);
    }

    public synchronized boolean isOnLeft() {
        // Before the first show, the window counts as being on the left.
        if (layoutParams == null) {
            return true;
        }
        return layoutParams.x < 0;
    }

    public synchronized int getY() {
        return layoutParams.y;
    }

    public synchronized int getX() {
        return layoutParams.x;
    }

    /**
     * Also releases the lottery draw manager. The window helper and context are kept for a later
     * show. If any step throws, the remaining steps are skipped and the error is only logged.
     */
    public synchronized void release() {
        shown = false;
        try {
            LotteryDrawManager.getInstance(context).release();
            if (null != containView) {
                containView.release();
            }
            containView = null;
            layoutParams = null;
        } catch (Exception e) {
            LogUtils.e("FloatWindowsManager", LogUtils.getCallerInfo(), e);
        }
    }

    /**
     * Only removes the view; the view and its params stay for the next showFloatWindow.
     */
    public synchronized void hide() {
        if (!shown) {
            return;
        }
        shown = false;
        windowHelper.removeView(containView);
    }

    public void markShakeShown() {
        PreferenceHelper.getInstance().putBoolean(key("has_show_shack_view"), true);
    }

    public boolean isShakeShown() {
        return PreferenceHelper.getInstance().getBoolean(key("has_show_shack_view"), false);
    }

    /**
     * Appending the app id keeps a separate flag for each app id.
     */
    private String key(String original) {
        return original + GnCommonConfig.sAppId;
    }

}
