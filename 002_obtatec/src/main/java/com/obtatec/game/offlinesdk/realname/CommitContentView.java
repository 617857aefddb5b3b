/*
 * Builds the real-name form body in code as a RelativeLayout. It holds two rows, each an EditText
 * with a label pinned to its left and a hidden warning line under it. The rows find each other by
 * view id, so the ids given to addInputRow must be distinct. checkCommitContent validates locally,
 * getCommitName and getCommitId return the trimmed texts, and updateWarnInfo shows a message from
 * elsewhere.
 */
package com.obtatec.game.offlinesdk.realname;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.utils.NinePatchUtils;
import com.obtatec.game.offlinesdk.utils.R;
import com.obtatec.game.offlinesdk.utils.Utils;

/**
 * The name and ID-number inputs of the real-name form, each with a label and a warning line under it.
 */
public class CommitContentView extends RelativeLayout {

    /**
     * The two inputs, read back by getCommitName and getCommitId.
     */
    private EditText mNameEdit;
    private EditText mIdEdit;
    /**
     * The warning lines; they change between INVISIBLE and VISIBLE but never GONE, so showing one
     * does not move the rows.
     */
    private TextView mNameWarn;
    private TextView mIdWarn;

    public CommitContentView(Context context) {
        super(context);
        // The name row goes first with belowId 0, so it is pinned to the top, and its id must
        // exist before the id row refers to it.
        mNameEdit = addInputRow(context, R.id.realname_commit_name, 0, R.string.realname_name,
                R.string.realname_hint_name, R.dimen.realname_commit_name_size,
                R.dimen.realname_commit_content_margin_top, R.dimen.realname_commit_input_name_margin_left);
        mNameWarn = addWarnView(context, R.id.realname_commit_name, R.dimen.realname_commit_input_name_warn_margin_top);
        // The id row is anchored below the name EditText, not below its warning, so its top margin
        // has to leave room for that warning line.
        mIdEdit = addInputRow(context, R.id.realname_commit_id, R.id.realname_commit_name, R.string.realname_id,
                R.string.realname_hint_id, R.dimen.realname_commit_id_size,
                R.dimen.realname_id_magintop_name, R.dimen.realname_commit_input_id_margin_left);
        mIdWarn = addWarnView(context, R.id.realname_commit_id, R.dimen.realname_commit_input_id_warn_margin_top);
    }

    /** Adds an input below the view belowId (0: at the top) and its label on its left. */
    private EditText addInputRow(Context context, int editId, int belowId, String label, String hint,
            int textSize, int marginTop, int editMarginLeft) {
        EditText editText = new EditText(context);
        editText.setId(editId);
        editText.setSingleLine(true);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setHint(hint);
        editText.setHintTextColor(R.color.realname_edit_hint_text_color);
        editText.setTextColor(R.color.realname_text_color);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        editText.setBackgroundDrawable(NinePatchUtils.decodeDrawableFromAsset(context,
                "realname_commit_input_bg.9.png"));
        LayoutParams editParams = new LayoutParams(R.dimen.realname_commit_input_edit_width,
                R.dimen.realname_commit_input_bg_height);
        // 0 pins the input to the top of the parent; any other value anchors it below the view
        // with that id.
        if (0 == belowId) {
            editParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            editParams.addRule(RelativeLayout.BELOW, belowId);
        }
        editParams.topMargin = marginTop;
        // The input starts after the outer margin, a fixed label column and a gap; the label is
        // then right-aligned into that column by LEFT_OF plus a right margin equal to the same
        // gap.
        editParams.leftMargin = R.dimen.realname_commit_content_margin_horizon
                + R.dimen.realname_edittext_nameview_width + editMarginLeft;
        addView(editText, editParams);

        TextView labelView = new TextView(context);
        labelView.setText(label);
        labelView.setSingleLine(true);
        labelView.setGravity(Gravity.CENTER_VERTICAL);
        labelView.setTextColor(R.color.realname_text_color);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Aligning the label's top and bottom to the input gives it the input's height, and
        // CENTER_VERTICAL then lines its text up with the input's text.
        labelParams.addRule(RelativeLayout.LEFT_OF, editId);
        labelParams.addRule(RelativeLayout.ALIGN_TOP, editId);
        labelParams.addRule(RelativeLayout.ALIGN_BOTTOM, editId);
        labelParams.rightMargin = editMarginLeft;
        addView(labelView, labelParams);
        return editText;
    }

    private TextView addWarnView(Context context, int editId, int marginTop) {
        TextView warnView = new TextView(context);
        warnView.setSingleLine(true);
        warnView.setTextColor(R.color.realname_warn_text_color);
        warnView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.realname_commit_warn_text_size);
        // Hidden until showWarn is called; INVISIBLE still reserves the line's space in the
        // layout.
        warnView.setVisibility(View.INVISIBLE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, editId);
        params.addRule(RelativeLayout.ALIGN_LEFT, editId);
        params.topMargin = marginTop;
        addView(warnView, params);
        return warnView;
    }

    /**
     * Checks the name, then the ID number; shows the warning of the first that fails.
     */
    public boolean checkCommitContent() {
        // Both warnings are cleared first, so an earlier warning or server message does not stay
        // on screen after the user corrects the input.
        mNameWarn.setVisibility(View.INVISIBLE);
        mIdWarn.setVisibility(View.INVISIBLE);
        // The name is checked first and the method returns at the first failure, so at most one
        // warning shows; a bad name together with a bad ID shows only the name warning.
        if (!Utils.isStandardName(getCommitName())) {
            showWarn(mNameWarn, R.string.realname_warn_name);
            return false;
        }
        if (!Utils.isStandardId(getCommitId())) {
            showWarn(mIdWarn, R.string.realname_warn_id);
            return false;
        }
        return true;
    }

    public String getCommitName() {
        // Trimmed, so surrounding spaces never reach validation or the server; an all-blank input
        // becomes an empty string.
        return mNameEdit.getText().toString().trim();
    }

    public String getCommitId() {
        return mIdEdit.getText().toString().trim();
    }

    /** Shows a server or network message on the warning line under the form. */
    public void updateWarnInfo(String msg) {
        // Outside messages reuse the warning line under the ID input, and the name warning is
        // hidden so only this message shows.
        mNameWarn.setVisibility(View.INVISIBLE);
        showWarn(mIdWarn, msg);
    }

    private void showWarn(TextView warnView, String msg) {
        warnView.setText(msg);
        warnView.setVisibility(View.VISIBLE);
    }
}
