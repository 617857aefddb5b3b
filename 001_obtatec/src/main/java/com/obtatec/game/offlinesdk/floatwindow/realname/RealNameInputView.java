/*
 * Lays out the two labelled inputs of the real-name form in a RelativeLayout. Each edit box has a
 * fixed size and left offset, its label is pinned to its left, and a hidden warning line sits
 * under it. canCommit checks the trimmed entries with Utils and shows at most one warning, while
 * inputText puts a server or network message on the lower warning line. The getters return the
 * same trimmed text that is validated and sent.
 */
package com.obtatec.game.offlinesdk.floatwindow.realname;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.R;
import com.obtatec.game.offlinesdk.utils.Utils;
import com.obtatec.gameservice.utils.ResourceUtils;
import com.obtatec.gameservice.utils.UiUtils;

/**
 * The name and ID-number inputs of the real-name form, each with a label and a warning line under it.
 */
class RealNameInputView extends RelativeLayout {
	/**
	 * View IDs that the BELOW, LEFT_OF and ALIGN_* rules point at; the name edit's ID anchors both
	 * the name warning and the ID-number row.
	 */
	private static final int NAME_EDIT_ID = 0x31;
	private static final int ID_EDIT_ID = 0x32;
	private final EditText nameEdit;
	private final EditText idEdit;
	private final TextView nameWarn;
	private final TextView idWarn;

	public RealNameInputView(Context context) {
		super(context);
		nameEdit = addInputRow(context, NAME_EDIT_ID, 0, R.string.realname_name, R.string.realname_hint_name,
				R.dimen.realname_input_margin_top);
		nameWarn = addWarnView(context, NAME_EDIT_ID);
		// The ID row is anchored below the name edit itself, not below its warning line, so the ID
		// row's own top margin is what leaves room for that warning.
		idEdit = addInputRow(context, ID_EDIT_ID, NAME_EDIT_ID, R.string.realname_id, R.string.realname_hint_id,
				R.dimen.realname_input_id_margin_top);
		idWarn = addWarnView(context, ID_EDIT_ID);
	}

	/** Adds an input below the view belowId (0: at the top) and its label on its left. */
	private EditText addInputRow(Context context, int editId, int belowId, int label, int hint, int marginTop) {
		int textSize = ResourceUtils.getDimen(R.dimen.realname_input_text_size);
		int labelGap = ResourceUtils.getDimen(R.dimen.realname_input_label_gap);
		EditText editText = new EditText(context);
		editText.setId(editId);
		editText.setSingleLine(true);
		editText.setGravity(Gravity.CENTER_VERTICAL);
		editText.setHint(ResourceUtils.getString(hint));
		editText.setHintTextColor(UiUtils.getColor(R.color.realname_hint_text_color));
		editText.setTextColor(UiUtils.getColor(R.color.realname_text_color));
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		editText.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.realname_commit_input_bg));
		LayoutParams editParams = new LayoutParams(ResourceUtils.getDimen(R.dimen.realname_input_edit_width),
				ResourceUtils.getDimen(R.dimen.realname_input_edit_height));
		// 0 means there is no anchor, since the first row has nothing above it.
		if (0 == belowId) {
			editParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else {
			editParams.addRule(RelativeLayout.BELOW, belowId);
		}
		editParams.topMargin = ResourceUtils.getDimen(marginTop);
		// The edit starts after the room kept for its label: outer margin plus label width plus
		// gap. The label is then placed to the edit's left with the same gap as its right margin.
		editParams.leftMargin = ResourceUtils.getDimen(R.dimen.realname_input_margin_horizon)
				+ ResourceUtils.getDimen(R.dimen.realname_input_label_width) + labelGap;
		addView(editText, editParams);

		TextView labelView = new TextView(context);
		labelView.setText(ResourceUtils.getString(label));
		labelView.setSingleLine(true);
		labelView.setGravity(Gravity.CENTER_VERTICAL);
		labelView.setTextColor(UiUtils.getColor(R.color.realname_text_color));
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		labelParams.addRule(RelativeLayout.LEFT_OF, editId);
		// Aligning the label's top and bottom to the edit gives it the edit's height, so
		// CENTER_VERTICAL gravity lines its text up with the edit's text.
		labelParams.addRule(RelativeLayout.ALIGN_TOP, editId);
		labelParams.addRule(RelativeLayout.ALIGN_BOTTOM, editId);
		labelParams.rightMargin = labelGap;
		addView(labelView, labelParams);
		return editText;
	}

	private TextView addWarnView(Context context, int editId) {
		TextView warnView = new TextView(context);
		warnView.setSingleLine(true);
		warnView.setTextColor(UiUtils.getColor(R.color.realname_warn_text_color));
		warnView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen(R.dimen.realname_warn_text_size));
		// INVISIBLE rather than GONE, so the warning line keeps its space in the layout while
		// hidden.
		warnView.setVisibility(View.INVISIBLE);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, editId);
		params.addRule(RelativeLayout.ALIGN_LEFT, editId);
		params.topMargin = ResourceUtils.getDimen(R.dimen.realname_warn_margin_top);
		addView(warnView, params);
		return warnView;
	}

	/** Checks the name, then the ID number; shows the warning of the first that fails. */
	public boolean canCommit() {
		// Both warnings are cleared first, so a stale message from an earlier check or from
		// inputText does not stay up.
		nameWarn.setVisibility(View.INVISIBLE);
		idWarn.setVisibility(View.INVISIBLE);
		// The name is checked first. For example, an empty name with a bad ID number shows only
		// the name warning and returns false.
		if (!Utils.isStandardName(getCommitName())) {
			showWarn(nameWarn, ResourceUtils.getString(R.string.realname_warn_name));
			return false;
		}
		if (!Utils.isStandardId(getCommitId())) {
			showWarn(idWarn, ResourceUtils.getString(R.string.realname_warn_id));
			return false;
		}
		return true;
	}

	public String getCommitName() {
		// Trimmed, so leading and trailing spaces are neither validated nor sent.
		return nameEdit.getText().toString().trim();
	}

	public String getCommitId() {
		return idEdit.getText().toString().trim();
	}

	/** Shows a server or network message on the warning line under the form. */
	public void inputText(String text) {
		// Hides the name warning so that only this message shows, on the lower warning line under
		// the ID number.
		nameWarn.setVisibility(View.INVISIBLE);
		showWarn(idWarn, text);
	}

	private static void showWarn(TextView warnView, String msg) {
		warnView.setText(msg);
		warnView.setVisibility(View.VISIBLE);
	}
}
