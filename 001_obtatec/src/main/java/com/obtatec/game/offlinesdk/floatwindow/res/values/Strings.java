/*
 * Holds the string id of the real-name title shown in the float window.
 */
package com.obtatec.game.offlinesdk.floatwindow.res.values;

import com.obtatec.game.offlinesdk.R;

/** String resource ids, read through UiUtils.getString. */
public final class Strings {
    public static final int REAL_NAME_TITLE = R.string.gameservice_real_name_title;
}
