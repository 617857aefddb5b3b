/*
 * Holds drawable ids: the close button's normal and pressed images, and the tip title's
 * background.
 */
package com.obtatec.game.offlinesdk.floatwindow.res.values;

import com.obtatec.game.offlinesdk.R;

/** Drawable resource ids, read through UiUtils.getDrawable. */
public final class Drawables {
    public static final int CLOSE_NORMAL = R.drawable.close_normal;
    public static final int CLOSE_PRESSED = R.drawable.close_press;
    public static final int TIP_TITLE_BG = R.drawable.realname_title_bg;
}
