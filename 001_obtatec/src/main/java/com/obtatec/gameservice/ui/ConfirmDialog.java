/*
 * Builds a white, untitled dialog in code: a title bar with a left-aligned title and a
 * right-aligned close icon, and a bar below with one full-width confirm button, all sized from
 * ResourceIds dimensions. Callers set the title, the confirm text and both listeners after
 * construction. Each listener is wrapped by dismissThen, so the dialog closes first and the
 * caller's code runs afterwards. Until setOnCloseListener is called, the close icon has no click
 * listener.
 */
package com.obtatec.gameservice.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.gameservice.utils.ResourceIds;
import com.obtatec.gameservice.utils.ResourceUtils;
import com.obtatec.gameservice.utils.UiUtils;

/**
 * Prompt with a title, a close icon and one confirm button. Both controls dismiss the dialog
 * before their listener runs.
 */
public class ConfirmDialog extends Dialog {
    /**
     * Kept as fields so setTitle, setOnCloseListener and setConfirmButton can reach the views
     * after the layout is built.
     */
    private final TextView titleView;
    private final ImageView closeView;
    private final Button confirmButton;

    public ConfirmDialog(Activity activity) {
        super(activity);
        // Must come before setContentView; Android rejects window feature requests once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Clears the window's own background, so only the white root layout shows, at the width
        // given to setContentView.
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        RelativeLayout titleBar = new RelativeLayout(activity);
        // Spans the dialog width with a fixed height from resources; both children are centred
        // vertically in it.
        titleBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ResourceUtils.getDimen(ResourceIds.dimen.gameservice_dialog_title_height)));
        // One margin serves as the title's left inset and the close icon's right inset, keeping
        // the bar symmetric.
        int margin = ResourceUtils.getDimen(ResourceIds.dimen.gameservice_dialog_margin);
        titleView = new TextView(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = margin;
        titleView.setLayoutParams(params);
        titleView.setTextColor(0xffff992c);
        // The resource value is applied as pixels, with no scaling for the user's font size
        // setting.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceUtils.getDimen(ResourceIds.dimen.gameservice_dialog_title_text_size));
        titleBar.addView(titleView);

        int closeSize = ResourceUtils.getDimen(ResourceIds.dimen.gameservice_dialog_close_size);
        closeView = new ImageView(activity);
        params = new RelativeLayout.LayoutParams(closeSize, closeSize);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = margin;
        closeView.setLayoutParams(params);
        UiUtils.setStateBackground(closeView, ResourceUtils.getDrawable(ResourceIds.drawable.close_normal),
                ResourceUtils.getDrawable(ResourceIds.drawable.close_press));
        titleBar.addView(closeView);
        root.addView(titleBar);

        LinearLayout buttonBar = new LinearLayout(activity);
        buttonBar.setGravity(Gravity.CENTER_VERTICAL);
        buttonBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ResourceUtils.getDimen(ResourceIds.dimen.gameservice_dialog_button_bar_height)));
        confirmButton = new Button(activity);
        // Width 0 with weight 1 makes the button take all the width left after its two equal outer
        // margins.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0,
                ResourceUtils.getDimen(ResourceIds.dimen.gameservice_dialog_button_height), 1.0f);
        buttonParams.leftMargin = ResourceUtils.getDimen(ResourceIds.dimen.gameservice_dialog_button_outer_margin);
        buttonParams.rightMargin = buttonParams.leftMargin;
        confirmButton.setLayoutParams(buttonParams);
        confirmButton.setTextColor(Color.WHITE);
        UiUtils.setStateBackground(confirmButton,
                ResourceUtils.getDrawable(ResourceIds.drawable.go_gamehall_normal),
                ResourceUtils.getDrawable(ResourceIds.drawable.go_gamehall_pressed));
        buttonBar.addView(confirmButton);
        root.addView(buttonBar);

        // The width comes from resources and the height wraps the two bars.
        setContentView(root, new ViewGroup.LayoutParams(
                ResourceUtils.getDimen(ResourceIds.dimen.gameservice_dialog_width),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        // The listener runs after dismiss and receives the close icon as its view.
        closeView.setOnClickListener(dismissThen(listener));
    }

    public void setConfirmButton(String text, View.OnClickListener listener) {
        // Text and listener are set together; a second call replaces both.
        confirmButton.setText(text);
        confirmButton.setOnClickListener(dismissThen(listener));
    }

    /**
     * Wraps listener so every click first dismisses this dialog and then calls it; listener must
     * be non-null, since it is called without a check.
     */
    private View.OnClickListener dismissThen(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
            }
        };
    }
}
