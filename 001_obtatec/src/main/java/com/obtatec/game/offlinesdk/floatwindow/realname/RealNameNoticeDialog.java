/*
 * Shows the success notice after a real-name submission: a title bar image, a result text and one
 * confirm button. show() starts a one-second countdown on ActivityTracker that rewrites the button
 * text with the seconds left and dismisses the dialog when time runs out. Tapping the button
 * dismisses the dialog at once and cancels the pending tick. postCount counts the ticks posted so
 * far and drives both the number shown and the stop.
 */
package com.obtatec.game.offlinesdk.floatwindow.realname;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.R;
import com.obtatec.game.offlinesdk.business.core.ActivityTracker;
import com.obtatec.gameservice.utils.ResourceUtils;
import com.obtatec.gameservice.utils.UiUtils;

/**
 * Success notice after a real-name submission; its button counts down 3 s, then the dialog closes itself.
 */
class RealNameNoticeDialog extends RealNameDialogBase {
	private static final int SECONDS = 3;
	/**
	 * Incremented each time a tick is posted and compared with SECONDS to decide when to stop.
	 */
	private int postCount = 0;
	private Button confirmButton;

	public RealNameNoticeDialog(Activity activity) {
		super(activity);
	}

	@Override
	protected void applyBackground(View titleLayout) {
		titleLayout.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.realname_sucess_title_bg));
	}

	@Override
	protected View createContentLayout() {
		RelativeLayout bodyView = new RelativeLayout(activity);
		bodyView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				ResourceUtils.getDimen(R.dimen.realname_notice_body_height)));
		bodyView.setBackgroundColor(UiUtils.getColor(R.color.realname_white));

		TextView resultView = new TextView(activity);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.topMargin = ResourceUtils.getDimen(R.dimen.realname_notice_text_margin_top);
		textParams.leftMargin = ResourceUtils.getDimen(R.dimen.realname_notice_text_margin_left);
		resultView.setText(ResourceUtils.getString(R.string.realname_check_success));
		resultView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen(R.dimen.realname_notice_text_size));
		resultView.setTextColor(UiUtils.getColor(R.color.realname_text_color));
		bodyView.addView(resultView, textParams);

		confirmButton = new Button(activity);
		UiUtils.setStateBackground(confirmButton, ResourceUtils.getDrawable(R.drawable.realname_tips_auth_normal),
				ResourceUtils.getDrawable(R.drawable.realname_tips_auth_pressed));
		confirmButton.setTextColor(UiUtils.getColor(R.color.realname_white));
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen(R.dimen.realname_button_text_size));
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Removes the queued tick; if a tick did still run, its isShowing() check would
				// end the chain.
				ActivityTracker.getInstance().cancel(countDownTask);
			}
		});
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, ResourceUtils.getDimen(R.dimen.realname_button_height));
		buttonParams.leftMargin = ResourceUtils.getDimen(R.dimen.realname_button_margin_horizon);
		buttonParams.rightMargin = buttonParams.leftMargin;
		buttonParams.bottomMargin = ResourceUtils.getDimen(R.dimen.realname_button_margin_bottom);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bodyView.addView(confirmButton, buttonParams);
		return bodyView;
	}

	@Override
	public void show() {
		super.show();
		// Runs after super.show(), by which time onCreate has built confirmButton; called before
		// that, confirmButton would still be null.
		showRemaining(SECONDS);
	}

	private void showRemaining(int seconds) {
		// The string is a format that takes one integer, the number of seconds left.
		confirmButton.setText(String.format(ResourceUtils.getString(R.string.realname_start_game), seconds));
		++postCount;
		ActivityTracker.getInstance().post(countDownTask, 1000);
	}

	private final Runnable countDownTask = new Runnable() {
		@Override
		public void run() {
			// Ends the chain if the dialog has already been closed some other way.
			if (!isShowing()) {
				return;
			}
			// Trace: show() displays 3 and sets postCount to 1; the ticks at 1 s and 2 s display 2
			// and then 1, raising postCount to 2 and then 3; the tick at 3 s finds 3 <= 3 and
			// dismisses.
			if (SECONDS <= postCount) {
				dismiss();
				return;
			}
			showRemaining(SECONDS - postCount);
		}
	};
}
