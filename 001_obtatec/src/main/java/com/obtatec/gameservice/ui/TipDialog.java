/*
 * An AlertDialog.Builder bound to the given activity that adds nothing of its own, so callers use
 * the inherited builder setters.
 */
package com.obtatec.gameservice.ui;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Title, message and two buttons, given as string resource ids (ResourceIds.string).
 */
public class TipDialog extends AlertDialog.Builder {

    public TipDialog(Activity activity) {
        super(activity);
    }
}
