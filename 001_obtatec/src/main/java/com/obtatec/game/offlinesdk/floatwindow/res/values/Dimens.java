/*
 * Holds the dimension resource ids that size the float window's title bar and tip view. Each
 * constant is a generated R id, not a pixel value, so it must go through a resources lookup before
 * it is used in a layout.
 */
package com.obtatec.game.offlinesdk.floatwindow.res.values;

import com.obtatec.game.offlinesdk.R;

/** Dimension resource ids, read as pixels through UiUtils.getDimension. */
public final class Dimens {
    public static final int TITLE_BAR_HEIGHT = R.dimen.gameservice_title_bar_height;
    public static final int TITLE_MARGIN_LEFT = R.dimen.gameservice_title_margin_left;
    public static final int TITLE_TEXT_SIZE = R.dimen.gameservice_title_text_size;
    public static final int PROGRESS_BAR_HEIGHT = R.dimen.gameservice_progress_bar_height;
    public static final int TIP_CONTENT_HEIGHT = R.dimen.gameservice_tip_content_height;
    public static final int TIP_WEB_MARGIN_HORIZONTAL = R.dimen.gameservice_tip_web_margin_horizontal;
    public static final int TIP_WEB_MARGIN_TOP = R.dimen.gameservice_tip_web_margin_top;
    public static final int TIP_BOTTOM_MARGIN = R.dimen.gameservice_tip_bottom_margin;
}
