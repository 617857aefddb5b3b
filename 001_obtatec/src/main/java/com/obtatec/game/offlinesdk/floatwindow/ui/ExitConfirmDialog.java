/*
 * Builds a two-button exit confirmation entirely in code: a bold title, a divider line and a
 * horizontal button bar, stacked in a vertical LinearLayout. The constructor creates all the
 * views, and onCreate only installs the layout at the pay dialog width. Callers reveal buttons by
 * attaching listeners, before or after show.
 */
package com.obtatec.game.offlinesdk.floatwindow.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.R;
import com.obtatec.gameservice.utils.ResourceUtils;
import com.obtatec.gameservice.utils.UiUtils;

/**
 * "Leave payment?" dialog built in code. Each button stays hidden until its listener is set, and a
 * click does not dismiss the dialog: the listener does.
 */
public class ExitConfirmDialog extends Dialog {
    /**
     * The owner Activity, used as the context for every view and checked in show.
     */
    private final Activity activity;
    private final LinearLayout dialogView;
    private final Button continueButton;
    private final Button cancelButton;

    public ExitConfirmDialog(Activity activity) {
        super(activity);
        // requestWindowFeature must come before any content is set, so it runs in the constructor,
        // ahead of onCreate's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity = activity;

        dialogView = new LinearLayout(activity);
        dialogView.setOrientation(LinearLayout.VERTICAL);
        dialogView.setBackgroundColor(UiUtils.getColor(R.color.pay_dialog_bg));

        TextView title = new TextView(activity);
        title.setGravity(Gravity.CENTER_VERTICAL);
        // Only left padding is set: the title's text starts at the general dialog margin and is
        // centred vertically in its fixed-height row.
        title.setPadding(ResourceUtils.getDimen(R.dimen.pay_dialog_general_margin_left), 0, 0, 0);
        title.getPaint().setFakeBoldText(true);
        title.setText(ResourceUtils.getString(R.string.pay_exit_title));
        // The size is applied as raw pixels, the same way getDimen's values are used for the
        // padding and heights in this constructor.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen(R.dimen.pay_dialog_title_text_size));
        title.setTextColor(UiUtils.getColor(R.color.pay_gray));
        dialogView.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ResourceUtils.getDimen(R.dimen.pay_dialog_title_view_height)));

        View line = new View(activity);
        line.setBackgroundColor(UiUtils.getColor(R.color.pay_border_color));
        dialogView.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ResourceUtils.getDimen(R.dimen.pay_dialog_border_size)));

        LinearLayout buttonBar = new LinearLayout(activity);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setGravity(Gravity.CENTER_VERTICAL);
        // Cancel is added first, so it sits on the left. Its left margin, together with continue's
        // left and right margins, spaces the pair within the bar.
        cancelButton = createButton(R.string.pay_exit, R.drawable.cancel_pay_normal, R.drawable.cancel_pay_press);
        continueButton = createButton(R.string.pay_continue, R.drawable.pay_normal, R.drawable.pay_press);
        buttonBar.addView(cancelButton, buttonParams(R.dimen.pay_dialog_button_margin_left, 0));
        buttonBar.addView(continueButton, buttonParams(R.dimen.pay_dialog_positive_button_margin_left,
                R.dimen.pay_dialog_button_margin_right));
        dialogView.addView(buttonBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ResourceUtils.getDimen(R.dimen.pay_dialog_button_bar_height)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clearing the decor view's background before super.onCreate lets the layout's own colour
        // show without the default window background around it.
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        super.onCreate(savedInstanceState);
        setContentView(dialogView, new ViewGroup.LayoutParams(
                ResourceUtils.getDimen(R.dimen.pay_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Nothing is shown over a finishing Activity, and a second show() does nothing.
     */
    @Override
    public void show() {
        if (!activity.isFinishing() && !isShowing()) {
            super.show();
        }
    }

    /** "继续支付". */
    public void setContinueClickListener(View.OnClickListener listener) {
        // Setting the listener also makes the button visible; passing null still shows it, and a
        // click then does nothing.
        continueButton.setOnClickListener(listener);
        continueButton.setVisibility(View.VISIBLE);
    }

    /** "退出支付". */
    public void setCancelClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
        cancelButton.setVisibility(View.VISIBLE);
    }

    private Button createButton(int textId, int normalId, int pressedId) {
        Button button = new Button(activity);
        button.setGravity(Gravity.CENTER);
        button.setText(ResourceUtils.getString(textId));
        button.setTextColor(UiUtils.getColor(R.color.pay_button_text));
        UiUtils.setStateBackground(button, ResourceUtils.getDrawable(normalId), ResourceUtils.getDrawable(pressedId));
        // GONE rather than INVISIBLE, so a hidden button takes no space and a single visible
        // button's weight fills the whole bar.
        button.setVisibility(View.GONE);
        return button;
    }

    /**
     * Zero width with weight 1: the visible buttons share the bar.
     */
    private static LinearLayout.LayoutParams buttonParams(int leftMarginId, int rightMarginId) {
        // Example: with both buttons shown and equal weights, each gets half of the bar width that
        // is left after the margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                ResourceUtils.getDimen(R.dimen.pay_dialog_button_height), 1);
        params.leftMargin = ResourceUtils.getDimen(leftMarginId);
        // 0 means there is no right margin dimension, so the default rightMargin of 0 stays.
        if (rightMarginId != 0) {
            params.rightMargin = ResourceUtils.getDimen(rightMarginId);
        }
        return params;
    }
}
