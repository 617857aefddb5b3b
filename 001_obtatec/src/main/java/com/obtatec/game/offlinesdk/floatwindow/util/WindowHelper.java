/*
 * Thin wrapper that forwards window add, update and remove calls, plus layout-parameter creation,
 * to a WindowManagerHelper obtained for a context.
 */
package com.obtatec.game.offlinesdk.floatwindow.util;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.obtatec.game.offlinesdk.utils.WindowManagerHelper;

/**
 * The 001 name of 002's WindowManagerHelper, which needs no 002 context: every call is passed on
 * to it. Window positions are offsets from the screen centre.
 */
public class WindowHelper {
    /**
     * The helper returned by WindowManagerHelper.getInstance; this class adds no state of its own.
     */
    private final WindowManagerHelper helper;

    private WindowHelper(WindowManagerHelper helper) {
        this.helper = helper;
    }

    public static WindowHelper from(Context context) {
        // Returns a new wrapper on every call. Its behaviour is the helper's, so two wrappers
        // around the same helper are interchangeable.
        return new WindowHelper(WindowManagerHelper.getInstance(context));
    }

    /**
     * windowAnimations is a window animation style, or -1 for none. Callers set the window type.
     */
    public static WindowManager.LayoutParams createLayoutParams(int width, int height,
            int windowAnimations) {
        return WindowManagerHelper.createWindowParams(width, height, windowAnimations);
    }

    /**
     * Returns false when the window is refused or the view is already added.
     */
    public boolean addView(View view, WindowManager.LayoutParams params) {
        return helper.addView(view, params);
    }

    public void updateView(View view, WindowManager.LayoutParams params) {
        helper.updateView(view, params);
    }

    public void removeView(View view) {
        helper.removeView(view);
    }
}
