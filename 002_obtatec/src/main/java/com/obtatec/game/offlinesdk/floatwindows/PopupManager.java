/*
 * Shows, hides and places a popup window beside the floating icon that FloatWindowsManager
 * manages. The popup's x comes from which side the icon is on and its y is copied from the icon,
 * so each show and each configuration change reads FloatWindowsManager's current params again.
 * mIsPopupShow records whether the popup was last added or removed; switchVisible flips it and
 * onVisibleSwitched applies it.
 */
package com.obtatec.game.offlinesdk.floatwindows;

import android.content.Context;
import android.graphics.Rect;
import android.view.WindowManager;

import com.obtatec.game.offlinesdk.utils.R;
import com.obtatec.game.offlinesdk.utils.Utils;
import com.obtatec.game.offlinesdk.utils.WindowManagerHelper;

public class PopupManager {

    private WindowManagerHelper mWindowHelper;
    private WindowManager.LayoutParams mWindowParams;
    private PopupView mPopupView;
    private boolean mIsPopupShow = false;
    private static PopupManager sInstance;
    private PopupManager(Context context) {
        mWindowHelper = WindowManagerHelper.getInstance(context);
        mPopupView = new PopupView(context);
    }
    
    /**
     * The Context from the first call builds the view and the window helper; later contexts are
     * ignored.
     */
    public static PopupManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PopupManager(context);
        }
        return sInstance;
    }
    
    /**
     * 弹窗视图是添加过的，但是view不一定是可见的，所以这个值只是表明相关view的visibilty值被设置成了可见
         <p>和{@link #changeVisible(boolean)}的参数是一致的
     */
    public void switchVisible() {
        mIsPopupShow = !mIsPopupShow;
    }
    
    public void onVisibleSwitched() {
        changeVisible(mIsPopupShow);
    }
    
    public boolean isVisible() {
        return mIsPopupShow;
    }
    
    public void updatePopView() {
        mPopupView.updateItems(FloatWindowsManager.getInstance().isLeft());
    }
    
    /**
     * 悬浮窗横竖屏切换的时候做一些处理
     */
    public void onConfigurationChanged() {
        // Only a shown popup is moved; a hidden one gets fresh coordinates at its next show.
        if (mIsPopupShow) {
            changeWindowParams();
            mWindowHelper.updateView(mPopupView, mWindowParams);
        }
    }
    
    public void changeVisible(boolean visible) {
        if (visible) {
            showPopupView();
        } else {
            hidePopup();
        }
    }
    
    private void showPopupView() {
        // The params are created once and reused, but the position is recomputed on every show so
        // the popup follows the icon. The flag is set whatever addView returns.
        if (mWindowParams == null) {
            createPopupParams();
        }
        changeWindowParams();
        mPopupView.update(FloatWindowsManager.getInstance().isLeft());
        mWindowHelper.addView(mPopupView, mWindowParams);
        
        mIsPopupShow = true;
    }
    
    private void createPopupParams() {
        mWindowParams = WindowManagerHelper.createWindowParams(
                R.dimen.popup_width, 
                R.dimen.popup_height, 
                android.R.style.Animation_Dialog);
        if (Utils.isAndroidM()) {
            mWindowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            mWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
    }

    private void hidePopup() {
        mWindowHelper.removeView(mPopupView);
        mIsPopupShow = false;
    }
    
    private void changeWindowParams() {
        mWindowParams.x = getPopupWindowCoordinate(FloatWindowsManager.getInstance().isLeft());
        // The popup shares the icon's y coordinate.
        mWindowParams.y = FloatWindowsManager.getInstance().getFloatY();
    }
    
    private int getPopupWindowCoordinate(boolean isLeft) {
        Rect outSize = Utils.getScreenRect();
        int width = outSize.width();
        // Measured from the centre: on the left, it is the left edge plus the margin, half the
        // popup and half the icon. Taking width 1080, margin 20, popup 400 and icon 100 gives -540
        // + 20 + 200 + 50 = -270, and on the right it is mirrored to 270.
        int coord = -width / 2 
                + R.dimen.float_margin 
                + R.dimen.popup_width / 2
                + R.dimen.float_size / 2;
        return isLeft ? coord : -coord;
    }
}
