/*
 * Assembles the real-name form dialog: a RealNameInputView above a CommitBottomView on a white
 * body of fixed height, under a title bar with a centred title. Both child views are built in the
 * constructor, before onCreate lays them out, and getters expose them to other code. The bottom
 * view keeps a reference to this dialog so that a successful commit can close it. When force is
 * true, the title bar shows no close button.
 */
package com.obtatec.game.offlinesdk.floatwindow.realname;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.R;
import com.obtatec.game.offlinesdk.floatwindow.res.values.Dimens;
import com.obtatec.game.offlinesdk.floatwindow.res.values.Drawables;
import com.obtatec.game.offlinesdk.floatwindow.res.values.Strings;
import com.obtatec.gameservice.utils.ResourceUtils;
import com.obtatec.gameservice.utils.UiUtils;

/**
 * The in-app real-name form: name and ID number above the agreement and the submit button.
 */
class RealNameFormDialog extends RealNameDialogBase {
	private final RealNameInputView inputView;
	private final CommitBottomView commitBottomView;

	public RealNameFormDialog(Activity activity, boolean force) {
		super(activity);
		// Set after super() but before onCreate reads it, which happens on the first show().
		this.hideCloseButton = force;
		inputView = new RealNameInputView(activity);
		// Passes this dialog so that the commit task can dismiss it on success.
		commitBottomView = new CommitBottomView(activity, this);
	}

	@Override
	protected void applyBackground(View titleLayout) {
		titleLayout.setBackgroundDrawable(ResourceUtils.getDrawable(Drawables.TIP_TITLE_BG));
		TextView titleText = new TextView(activity);
		titleText.setText(ResourceUtils.getString(Strings.REAL_NAME_TITLE));
		titleText.setTextColor(UiUtils.getColor(R.color.realname_text_color));
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen(Dimens.TITLE_TEXT_SIZE));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		((RelativeLayout) titleLayout).addView(titleText, params);
	}

	@Override
	protected View createContentLayout() {
		LinearLayout bodyView = new LinearLayout(activity);
		bodyView.setOrientation(LinearLayout.VERTICAL);
		bodyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				ResourceUtils.getDimen(R.dimen.realname_form_height)));
		bodyView.setBackgroundColor(UiUtils.getColor(R.color.realname_white));
		// Each part gets its own height dimen, separate from the body height set above.
		bodyView.addView(inputView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				ResourceUtils.getDimen(R.dimen.realname_form_input_height)));
		bodyView.addView(commitBottomView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				ResourceUtils.getDimen(R.dimen.realname_form_bottom_height)));
		return bodyView;
	}

	public RealNameInputView getInputView() {
		return inputView;
	}

	public CommitBottomView getCommitBottomView() {
		return commitBottomView;
	}
}
