/*
 * Builds the bottom half of the real-name form. An agreement row sits at the top, and a submit
 * button and a spinning "committing" indicator share the same bottom slot, with only one visible
 * at a time. Tapping the check box flips agreed, which restyles the button and enables or disables
 * it. Submitting reads the name and ID number from RealNameManager, swaps the button for the
 * spinner and runs a CommitTask. Its reply either closes the form and opens the success notice, or
 * hands a message to RealNameManager and brings the button back for a retry.
 */
package com.obtatec.game.offlinesdk.floatwindow.realname;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.R;
import com.obtatec.game.offlinesdk.business.core.ActivityTracker;
import com.obtatec.game.offlinesdk.utils.DataRequester;
import com.obtatec.gameservice.account.AccountManager;
import com.obtatec.gameservice.http.HttpRequester;
import com.obtatec.gameservice.utils.LogUtils;
import com.obtatec.gameservice.utils.ResourceUtils;
import com.obtatec.gameservice.utils.TaskExecutor;
import com.obtatec.gameservice.utils.UiUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Agreement check box and submit button of the real-name form. {@link #commit()} sends the form's name
 * and ID number; success closes the form and shows the notice, failure shows the message and "重新提交".
 */
class CommitBottomView extends RelativeLayout {
	private static final String TAG = "CommitBottomView";
	private static final String COMMIT_URL = "https://api.game.example/Api/User/realname?jarType=offline";
	private static final String AGREEMENT_URL = "http://sdk.game.vendor.example/Client/About/auth";
	/**
	 * View IDs that the RIGHT_OF rules below point at; the label and the agreement link are placed
	 * relative to the views that carry them.
	 */
	private static final int CHECKBOX_ID = 0x29;
	private static final int AGREE_ID = 0x30;
	private static final int PROGRESS_ID = 0x0B;

	private final Dialog form;
	/**
	 * Starts true, so on first display the box is drawn checked and the button is enabled.
	 */
	private boolean agreed = true;
	private Button commitButton;
	private ImageView agreeCheckBox;
	private RelativeLayout progressLayout;
	private ImageView progressView;
	/**
	 * One instance is started by commit() and cleared by showRecommit().
	 */
	private RotateAnimation animation;

	public CommitBottomView(Context context, Dialog form) {
		super(context);
		this.form = form;
		// Order matters: updateAgreement() uses both commitButton and agreeCheckBox, so both must
		// already exist when it runs.
		addCommitButton(context);
		addProgressView(context);
		addAgreementView(context);
		updateAgreement();
	}

	private void addCommitButton(Context context) {
		commitButton = new Button(context);
		commitButton.setTextColor(UiUtils.getColor(R.color.realname_white));
		commitButton.setText(ResourceUtils.getString(R.string.realname_commit));
		commitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen(R.dimen.realname_button_text_size));
		commitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				commit();
			}
		});
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				ResourceUtils.getDimen(R.dimen.realname_button_height));
		// The button and progressLayout both align to the parent bottom and overlap, and commit()
		// and showRecommit() switch which one is visible.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.leftMargin = ResourceUtils.getDimen(R.dimen.realname_button_margin_horizon);
		params.rightMargin = params.leftMargin;
		addView(commitButton, params);
	}

	private void addProgressView(Context context) {
		int height = ResourceUtils.getDimen(R.dimen.realname_button_height);
		progressLayout = new RelativeLayout(context);
		progressView = new ImageView(context);
		progressView.setId(PROGRESS_ID);
		progressView.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.activation_code_receive_progress));
		// Turns once about the image centre every 1000 ms at constant speed, and repeats until
		// clearAnimation() is called.
		animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		progressLayout.addView(progressView, new LayoutParams(height, height));

		TextView textView = new TextView(context);
		textView.setText(ResourceUtils.getString(R.string.realname_committing));
		textView.setIncludeFontPadding(false);
		textView.setTextColor(UiUtils.getColor(R.color.realname_progress_text_color));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen(R.dimen.realname_progress_text_size));
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Anchors on the spinner's ID set above, so the "committing" text sits just right of the
		// spinner, vertically centred.
		textParams.addRule(RelativeLayout.RIGHT_OF, PROGRESS_ID);
		textParams.leftMargin = ResourceUtils.getDimen(R.dimen.realname_input_label_gap);
		progressLayout.addView(textView, textParams);

		// Hidden until commit() starts a request.
		progressLayout.setVisibility(View.GONE);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.leftMargin = ResourceUtils.getDimen(R.dimen.realname_progress_margin_left);
		addView(progressLayout, params);
	}

	private void addAgreementView(final Context context) {
		int boxSize = ResourceUtils.getDimen(R.dimen.realname_agree_checkbox_size);
		int textSize = ResourceUtils.getDimen(R.dimen.realname_agree_text_size);
		RelativeLayout agreementView = new RelativeLayout(context);

		agreeCheckBox = new ImageView(context);
		agreeCheckBox.setId(CHECKBOX_ID);
		agreeCheckBox.setScaleType(ImageView.ScaleType.FIT_XY);
		agreeCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the state, and updateAgreement() redraws the box and the button
				// to match.
				agreed = !agreed;
				updateAgreement();
			}
		});
		agreementView.addView(agreeCheckBox, new LayoutParams(boxSize, boxSize));

		TextView agree = new TextView(context);
		agree.setId(AGREE_ID);
		agree.setText(ResourceUtils.getString(R.string.realname_agree));
		agree.setTextColor(UiUtils.getColor(R.color.realname_agree_color));
		agree.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		LayoutParams agreeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		agreeParams.addRule(RelativeLayout.RIGHT_OF, CHECKBOX_ID);
		agreeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		agreeParams.leftMargin = ResourceUtils.getDimen(R.dimen.realname_agree_margin_checkbox);
		agreementView.addView(agree, agreeParams);

		TextView agreement = new TextView(context);
		agreement.setText(ResourceUtils.getString(R.string.realname_deal));
		agreement.setTextColor(UiUtils.getColor(R.color.realname_agreement_color));
		agreement.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		agreement.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AGREEMENT_URL));
				// Starting an activity from a Context that is not an Activity requires
				// FLAG_ACTIVITY_NEW_TASK; the link opens in whatever app handles ACTION_VIEW.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		LayoutParams agreementParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		agreementParams.addRule(RelativeLayout.RIGHT_OF, AGREE_ID);
		agreementParams.addRule(RelativeLayout.CENTER_VERTICAL);
		agreementView.addView(agreement, agreementParams);

		// There is no vertical rule, so the agreement row sits at the top of this view, above the
		// bottom-aligned button.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, boxSize);
		params.leftMargin = ResourceUtils.getDimen(R.dimen.realname_button_margin_horizon);
		addView(agreementView, params);
	}

	/** The check box image and the submit button follow the agreement state. */
	private void updateAgreement() {
		agreeCheckBox.setImageDrawable(ResourceUtils.getDrawable(agreed
				? R.drawable.realname_commit_agree : R.drawable.realname_commit_disagree));
		if (agreed) {
			UiUtils.setStateBackground(commitButton, ResourceUtils.getDrawable(R.drawable.realname_tips_auth_normal),
					ResourceUtils.getDrawable(R.drawable.realname_tips_auth_pressed));
		} else {
			commitButton.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.realname_tips_delay_normal));
		}
		// Disagreeing both greys the button and stops taps on it; commit() checks agreed again
		// because it is public and can be called directly.
		commitButton.setClickable(agreed);
	}

	/** Sends the form when the agreement is accepted and the inputs pass; runs on the main thread. */
	public void commit() {
		RealNameManager manager = RealNameManager.getInstance();
		// Returns with no visible change when the agreement is off or RealNameManager refuses the
		// inputs.
		if (!agreed || !manager.isCommitEnabled()) {
			return;
		}
		progressLayout.setVisibility(View.VISIBLE);
		progressView.startAnimation(animation);
		commitButton.setVisibility(View.GONE);
		// The name and ID number are read now and held by the task, so edits made while the
		// request runs do not change what is sent.
		TaskExecutor.execute(new CommitTask(manager.getCommitName(), manager.getCommitId()));
	}

	/** Back to the button, now reading "重新提交"; runs on the main thread. */
	private void showRecommit() {
		// Stops the rotation before the spinner is hidden, so the infinite animation does not stay
		// attached to the view.
		progressView.clearAnimation();
		progressLayout.setVisibility(View.GONE);
		commitButton.setVisibility(View.VISIBLE);
		// The first label is never restored, so every later attempt reads as a resubmission.
		commitButton.setText(ResourceUtils.getString(R.string.realname_recommit));
	}

	/** The commit request; the reply is {"success": true|false, "msg": "..."}. */
	private class CommitTask extends DataRequester {
		private final String name;
		private final String idNumber;

		CommitTask(String name, String idNumber) {
			this.name = name;
			this.idNumber = idNumber;
		}

		@Override
		protected String getDataFromNet() {
			// Posted as form fields: the host app's package name, the account's uname and puuid
			// from AccountManager, and the entered name and ID number.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("packageName", getContext().getPackageName());
			params.put("uname", AccountManager.getInstance().getUname());
			params.put("puuid", AccountManager.getInstance().getPuuid());
			params.put("name", name);
			params.put("idNumber", idNumber);
			return HttpRequester.post(COMMIT_URL, params);
		}

		@Override
		protected void onRequestSuccess(String data) {
			LogUtils.info(TAG, "commit reply: " + data);
			String msg = null;
			try {
				JSONObject reply = new JSONObject(data);
				// If success is missing or false, the reply counts as a failure.
				if (reply.optBoolean("success", false)) {
					// Dismissing the form and showing the notice are UI work, so they go through
					// runOnUi; the return then skips the failure path.
					ActivityTracker.getInstance().runOnUi(new Runnable() {
						@Override
						public void run() {
							form.dismiss();
							RealNameManager.getInstance().showNoticeDialog();
						}
					});
					return;
				}
				// optString returns an empty string when msg is absent, and that falls through to
				// the generic error below.
				msg = reply.optString("msg");
			} catch (JSONException e) {
				// On a reply that cannot be parsed, msg stays null and the generic request error
				// is shown.
				LogUtils.error(TAG, LogUtils.getCallerInfo(), e);
			}
			// Example: {"success":false} yields msg "" and shows realname_request_error, while
			// {"success":false,"msg":"x"} shows x.
			onCommitFailed(TextUtils.isEmpty(msg) ? ResourceUtils.getString(R.string.realname_request_error) : msg);
		}

		@Override
		protected void onRequestFailed(String data) {
			LogUtils.info(TAG, "commit failed: " + data);
			// A null body is taken to mean there was no network reply and shows the check-network
			// text; any other body shows the generic request error.
			onCommitFailed(ResourceUtils.getString(data == null
					? R.string.realname_check_net : R.string.realname_request_error));
		}

		private void onCommitFailed(String msg) {
			// The message goes to RealNameManager first, then the button is restored on the UI
			// thread so the user can retry.
			RealNameManager.getInstance().inputCommitText(msg);
			ActivityTracker.getInstance().runOnUi(new Runnable() {
				@Override
				public void run() {
					showRecommit();
				}
			});
		}
	}
}
