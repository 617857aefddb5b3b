/*
 * Bottom area of the real-name form, with three parts: a submit button, a hidden submitting
 * spinner in the same bottom slot, and a top row with an agree checkbox and a link to the service
 * agreement. A submit needs the agree flag to be on and RealNameManager's content check to pass.
 * It then swaps the button for the spinner and posts a CommitRealNameInfoTask with the entered
 * name and id to the thread pool. updateButtonText reverses that swap and sets retry text. The
 * checkbox toggles the flag along with the button's look and clickability.
 */
package com.obtatec.game.offlinesdk.realname;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.utils.NinePatchUtils;
import com.obtatec.game.offlinesdk.utils.R;
import com.obtatec.game.offlinesdk.utils.ThreadPoolUtil;
import com.obtatec.game.offlinesdk.utils.Utils;

@SuppressLint("ResourceAsColor")
public class CommitBottomView extends RelativeLayout {

    private ImageView mProgressView;
    private RelativeLayout mProgressLayout;
    /**
     * Starts agreed, which matches the checked image and the enabled button set up in the
     * constructor.
     */
    private boolean mIsAgreed = true;
    private ImageView mAgreeCheckBox;
    private RotateAnimation mAnimation;
    private Button mCommitButton;
    /**
     * The view ids in this class only serve as RIGHT_OF anchors, so each one just has to be
     * distinct among the children of its own layout.
     */
    private static final int PROGRESS_ID = 0x0B;

    public CommitBottomView(Context context) {
        super(context);
        // The button and the spinner layout are both aligned to the bottom and overlap; only one
        // of them is visible at a time.
        addCommitButton(context);
        addProgressView(context);
        addAgreementView(context);
    }

    private void addCommitButton(final Context context) {
        mCommitButton = new Button(context);
        mCommitButton.setTextColor(R.color.white);
        mCommitButton.setText("提交");
        mCommitButton.setBackgroundDrawable(creatCommitButtonBgDrawable(context));
        mCommitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                R.dimen.realname_tips_button_text_size);
        mCommitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                RealNameManager manager = RealNameManager.getInstance();
                // The flag is checked here as well as through clickability. When the content fails
                // RealNameManager's check, nothing is sent and the button stays as it is.
                if (mIsAgreed && manager.checkCommitContent()) {
                    if (null != mProgressLayout && null != mAnimation) {
                        mProgressLayout.setVisibility(View.VISIBLE);
                        mAnimation.startNow();
                    }
                    // Hiding the button while the task runs keeps a second tap from posting
                    // another commit task.
                    mCommitButton.setVisibility(View.GONE);
                    String commitName = manager.getCommitName();
                    String commitId = manager.getCommitId();
                    // The values are read before posting, so the task receives plain strings
                    // rather than views.
                    ThreadPoolUtil.post(new CommitRealNameInfoTask(commitName, commitId));
                }
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                R.dimen.realname_commit_button_height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.leftMargin = R.dimen.realname_commit_button_margin_horizon;
        params.rightMargin = R.dimen.realname_commit_button_margin_horizon;
        addView(mCommitButton, params);
    }

    private Drawable creatCommitButtonBgDrawable(final Context context) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Order matters: the drawable uses the first state set that matches. The empty set at the
        // end matches every state, so placing it first would hide the pressed image.
        stateListDrawable.addState(new int[] {
            android.R.attr.state_pressed
        },
                NinePatchUtils.decodeDrawableFromAsset(context, "realname_tips_auth_pressed.9.png"));
        stateListDrawable.addState(new int[] {

        }, NinePatchUtils.decodeDrawableFromAsset(context, "realname_tips_auth_normal.9.png"));
        return stateListDrawable;
    }

    private void addAgreementView(final Context context) {
        RelativeLayout agreementView = new RelativeLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                R.dimen.realname_agree_checkbox_size);
        params.leftMargin = R.dimen.realname_commit_button_margin_horizon;

        mAgreeCheckBox = new ImageView(context);
        mAgreeCheckBox.setImageDrawable(Utils.getDrawable("realname_commit_agree.png"));
        mAgreeCheckBox.setScaleType(ImageView.ScaleType.FIT_XY);
        // RIGHT_OF uses this id below to place the agree text after the checkbox. The agreement
        // link in turn follows the text by the text's id.
        mAgreeCheckBox.setId(0x29);
        mAgreeCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and redraws the checkbox and the button to match.
                mIsAgreed = !mIsAgreed;
                updateCommitButton(context);
            }
        });
        LayoutParams agreeCheckBoParams = new LayoutParams(
                R.dimen.realname_agree_checkbox_size, R.dimen.realname_agree_checkbox_size);
        agreeCheckBoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        agreeCheckBoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        agreementView.addView(mAgreeCheckBox, agreeCheckBoParams);

        TextView agree = new TextView(context);
        agree.setText("同意并接受");
        agree.setTextColor(R.color.realname_agree_color);
        agree.setId(0x30);
        agree.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                R.dimen.realname_commit_agree_text_size);
        LayoutParams agreeParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        agreeParams.addRule(RelativeLayout.RIGHT_OF, 0x29);
        agreeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        agreeParams.leftMargin = R.dimen.realname_commit_agree_margin_checkbox;
        agreementView.addView(agree, agreeParams);

        TextView agreement = new TextView(context);
        agreement.setText("《实名认证服务协议》");
        agreement.setTextColor(R.color.realname_agreement_color);
        agreement.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                R.dimen.realname_commit_agree_text_size);
        agreement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://sdk.game.vendor.example/Client/About/auth");
                intent.setData(content_url);
                // Needed because the context is not guaranteed to be an Activity, and starting an
                // activity from any other context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        LayoutParams agreementParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        agreementParams.addRule(RelativeLayout.RIGHT_OF, 0x30);
        agreementParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        agreementView.addView(agreement, agreementParams);
        this.addView(agreementView, params);
    }

    private void addProgressView(final Context context) {
        mProgressLayout = new RelativeLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                R.dimen.realname_commit_button_height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.leftMargin = R.dimen.realname_progress_margin_left;

        mProgressView = Utils.getProgressView(context);
        // The rotation comes from the view that Utils builds. Both the rotation and the layout are
        // null-checked before use in the click and reset paths.
        mAnimation = (RotateAnimation) mProgressView.getAnimation();
        mProgressView.setId(PROGRESS_ID);
        LayoutParams progressBarParams = new LayoutParams(
                R.dimen.realname_commit_button_height,
                R.dimen.realname_commit_button_height);
        mProgressLayout.addView(mProgressView, progressBarParams);

        TextView textView = new TextView(context);
        textView.setText("提交中");
        textView.setIncludeFontPadding(false);
        textView.setTextColor(R.color.activation_code_show_txt_color_default);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                R.dimen.activation_code_copy_text_view_text_size);
        LayoutParams progressTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        progressTextParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        progressTextParams.addRule(RelativeLayout.RIGHT_OF, PROGRESS_ID);
        progressTextParams.leftMargin = R.dimen.realname_commit_input_id_margin_left;
        mProgressLayout.addView(textView, progressTextParams);

        // Starts hidden; the commit click shows it and updateButtonText hides it again.
        mProgressLayout.setVisibility(View.GONE);
        addView(mProgressLayout, params);
    }

    private void updateCommitButton(final Context context) {
        if (mIsAgreed) {
            mAgreeCheckBox.setImageDrawable(Utils.getDrawable("realname_commit_agree.png"));
            // A fresh state-list drawable is built each time the agree flag turns back on.
            mCommitButton.setBackgroundDrawable(creatCommitButtonBgDrawable(context));
            mCommitButton.setClickable(true);
        } else {
            mAgreeCheckBox.setImageDrawable(Utils.getDrawable("realname_commit_disagree.png"));
            mCommitButton.setBackgroundDrawable(NinePatchUtils.decodeDrawableFromAsset(context,
                    "realname_tips_delay_normal.9.png"));
            mCommitButton.setClickable(false);
        }
    }

    /**
     * Restores the idle state after a submit: it stops the spinner, shows the button again and
     * relabels it for a retry.
     */
    public void updateButtonText() {
        if (null != mProgressLayout && null != mAnimation) {
            mProgressLayout.setVisibility(View.GONE);
            mAnimation.cancel();
        }
        mCommitButton.setVisibility(View.VISIBLE);
        mCommitButton.setText("重新提交");
    }
}
