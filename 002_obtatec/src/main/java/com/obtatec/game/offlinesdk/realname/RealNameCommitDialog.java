/*
 * Supplies the title and body for the AbstractRealNameDialog frame. setTitleBackground puts a
 * background image and a centered title on the title view it is given. getContentBody stacks a
 * CommitContentView over a CommitBottomView in a white column of fixed height. Both child views
 * are created only in getContentBody, and the two getters return them to outside code, which
 * validates the input and shows results through them.
 */
package com.obtatec.game.offlinesdk.realname;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.utils.R;
import com.obtatec.game.offlinesdk.utils.Utils;

/**
 * The real-name form: name and ID number above the agreement and the submit button.
 */
class RealNameCommitDialog extends AbstractRealNameDialog {

    private CommitContentView mCommitContentView;
    private CommitBottomView mCommitBottomView;

    public RealNameCommitDialog(Activity activity, boolean isForce) {
        super(activity);
        // mIsForce is inherited from the base dialog and is set only after the super constructor
        // returns.
        mIsForce = isForce;
    }

    @Override
    protected void setTitleBackground(View titleView) {
        // The background image is loaded through Utils.getDrawable from its file name.
        titleView.setBackgroundDrawable(Utils.getDrawable("realname_title_bg.png"));
        TextView titleText = new TextView(mActivity);
        titleText.setText(R.string.real_name_check);
        titleText.setTextColor(R.color.realname_text_color);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.real_name_title_text_size);
        // The title view is cast to RelativeLayout just below, so the base class must pass a
        // RelativeLayout here.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        ((RelativeLayout) titleView).addView(titleText, params);
    }

    @Override
    protected View getContentBody() {
        LinearLayout bodyView = new LinearLayout(mActivity);
        bodyView.setOrientation(LinearLayout.VERTICAL);
        // The body has a fixed height from the dimens, and the content and bottom parts each get
        // their own fixed height inside it.
        bodyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                R.dimen.realname_commit_height));
        bodyView.setBackgroundColor(R.color.white);
        mCommitContentView = new CommitContentView(mActivity);
        bodyView.addView(mCommitContentView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, R.dimen.realname_commit_content_height));
        mCommitBottomView = new CommitBottomView(mActivity);
        bodyView.addView(mCommitBottomView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, R.dimen.realname_commit_bottom_height));
        return bodyView;
    }

    /** The form's inputs; set once the dialog has been shown. */
    public CommitContentView getCommitContentViewObj() {
        return mCommitContentView;
    }

    /** The agreement and submit row; set once the dialog has been shown. */
    public CommitBottomView getCommitBottomViewObj() {
        return mCommitBottomView;
    }
}
