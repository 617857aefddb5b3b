/*
 * Holds the colour resource id for the float window's dialog background.
 */
package com.obtatec.game.offlinesdk.floatwindow.res.values;

import com.obtatec.game.offlinesdk.R;

/** Colour resource ids, read through UiUtils.getColor. */
public final class Colors {
    public static final int DIALOG_BG = R.color.gameservice_dialog_bg;
}
