/*
 * Builds the button row of the real-name tip dialog. One button asks RealNameManager to show the
 * input form. The other, added only when hideDelay is false, just dismisses the dialog passed in.
 * With both buttons present they sit at opposite ends of the row with the same side margin; with
 * only one, the auth button is widened and centred.
 */
package com.obtatec.game.offlinesdk.floatwindow.realname;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obtatec.game.offlinesdk.R;
import com.obtatec.gameservice.utils.ResourceUtils;
import com.obtatec.gameservice.utils.UiUtils;

/**
 * Buttons of the real-name tip dialog: "立即认证" opens the form, "稍后认证" (absent when hideDelay)
 * closes the dialog.
 */
class TipsBottomView extends RelativeLayout {
	private final Dialog dialog;

	public TipsBottomView(Activity activity, boolean hideDelay, Dialog dialog) {
		super(activity);
		this.dialog = dialog;
		addAuthButton(activity, hideDelay);
		// hideDelay also makes addAuthButton use the single-button layout.
		if (!hideDelay) {
			addDelayButton(activity);
		}
	}

	private void addAuthButton(Activity activity, boolean single) {
		Button authButton = createButton(activity, R.string.realname_auth_now,
				R.drawable.realname_tips_auth_normal, R.drawable.realname_tips_auth_pressed);
		authButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only opens the form; this tip dialog is not dismissed here.
				RealNameManager.getInstance().showInputDialog();
			}
		});
		LayoutParams params = new LayoutParams(ResourceUtils.getDimen(R.dimen.realname_tips_button_width),
				ResourceUtils.getDimen(R.dimen.realname_button_height));
		// single mirrors hideDelay: it gives one wider centred button, and otherwise the auth
		// button is right-aligned opposite the delay button.
		if (single) {
			params.width = ResourceUtils.getDimen(R.dimen.realname_tips_button_width_single);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.rightMargin = ResourceUtils.getDimen(R.dimen.realname_button_margin_horizon);
		}
		addView(authButton, params);
	}

	private void addDelayButton(Activity activity) {
		Button delayButton = createButton(activity, R.string.realname_auth_delay,
				R.drawable.realname_tips_delay_normal, R.drawable.realname_tips_delay_pressed);
		delayButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		LayoutParams params = new LayoutParams(ResourceUtils.getDimen(R.dimen.realname_tips_button_width),
				ResourceUtils.getDimen(R.dimen.realname_button_height));
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.leftMargin = ResourceUtils.getDimen(R.dimen.realname_button_margin_horizon);
		addView(delayButton, params);
	}

	/**
	 * Shared styling for both buttons: normal and pressed backgrounds, white text, and the common
	 * text size in pixels.
	 */
	private static Button createButton(Activity activity, int text, int normal, int pressed) {
		Button button = new Button(activity);
		UiUtils.setStateBackground(button, ResourceUtils.getDrawable(normal), ResourceUtils.getDrawable(pressed));
		button.setTextColor(UiUtils.getColor(R.color.realname_white));
		button.setText(ResourceUtils.getString(text));
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen(R.dimen.realname_button_text_size));
		return button;
	}
}
