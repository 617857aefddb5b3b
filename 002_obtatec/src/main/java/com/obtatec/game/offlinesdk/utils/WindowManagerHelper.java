/*
 * Holds the application-level WindowManager in a singleton and wraps its add, update and remove
 * calls so that window failures are logged or ignored instead of thrown. createWindowParams builds
 * the shared params, which callers complete with a window type before passing them to addView and
 * later updateView. Because gravity is CENTER, an x of -widthPixels/2 (-240 on a 480 px wide
 * display) puts the window's centre on the left screen edge.
 */
package com.obtatec.game.offlinesdk.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Adds, moves and removes the SDK's overlay windows (float button, popup). Window positions are
 * offsets from the screen centre.
 */
public class WindowManagerHelper {
    private static final String TAG = "WindowManagerHelper";
    /**
     * Built from the first context passed; contexts given to later getInstance calls are ignored.
     */
    private static WindowManagerHelper sInstance;
    private final WindowManager mWindowManager;

    private WindowManagerHelper(Context context) {
        // The application context keeps this long-lived singleton from holding on to an activity
        // that a caller passed in.
        mWindowManager = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized WindowManagerHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WindowManagerHelper(context);
        }
        return sInstance;
    }

    /**
     * Centred, translucent, not focusable and not touch-modal window params. animStyle is a
     * window animation style, or -1 for none. Callers set the window type.
     */
    public static WindowManager.LayoutParams createWindowParams(int width, int height, int animStyle) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = width;
        params.height = height;
        params.gravity = Gravity.CENTER;
        params.format = PixelFormat.TRANSLUCENT;
        // FLAG_NOT_TOUCH_MODAL passes touches outside the window to the game below it.
        // FLAG_NOT_FOCUSABLE leaves key input with the game.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // -1 leaves windowAnimations at its default, so no custom animation is set.
        if (animStyle != -1) {
            params.windowAnimations = animStyle;
        }
        return params;
    }

    /**
     * Returns false when the window is refused (no permission, bad type) or the view is already added.
     */
    public boolean addView(View view, WindowManager.LayoutParams params) {
        try {
            mWindowManager.addView(view, params);
            return true;
        } catch (RuntimeException e) {
            LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
            return false;
        }
    }

    /** Does nothing when the view is not attached. */
    public void updateView(View view, WindowManager.LayoutParams params) {
        try {
            mWindowManager.updateViewLayout(view, params);
        } catch (IllegalArgumentException e) {
            LogUtils.logd(TAG, "updateView: view not attached");
        }
    }

    /** Does nothing when the view is not attached. */
    public void removeView(View view) {
        try {
            mWindowManager.removeView(view);
        } catch (IllegalArgumentException e) {
            // Same narrow catch as updateView, so removing a view twice is harmless.
            LogUtils.logd(TAG, "removeView: view not attached");
        }
    }
}
