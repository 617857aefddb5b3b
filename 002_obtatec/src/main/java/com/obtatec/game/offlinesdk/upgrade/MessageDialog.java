/*
 * Shows a fixed confirmation dialog: a bold title asking whether to quit payment, above a row
 * holding a quit button and a continue button. The whole layout is built in the constructor, and
 * onCreate only attaches it at the configured width. Both buttons start hidden, and each listener
 * setter both wires and reveals its button, so a caller shows only the buttons it sets. Clicks go
 * straight to the caller's View.OnClickListener, and the dialog does not dismiss itself, so the
 * listener has to do it.
 */
package com.obtatec.game.offlinesdk.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.utils.NinePatchUtils;
import com.obtatec.game.offlinesdk.utils.R;

public class MessageDialog extends Dialog {
	/**
	 * Set by casting the constructor's context, which must be an Activity; used for the finishing
	 * check and as the asset source for the button drawables.
	 */
	private Activity mActivity;

	protected LinearLayout mDialogView;
	protected Button mPositiveButton;
	protected Button mNegativeButton;

	/**
	 * The layout is built here, so button listeners can be set before show.
	 */
	public MessageDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mActivity = (Activity) context;

		createDialogLayout();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().getDecorView().setBackgroundColor(R.color.transparent);
		super.onCreate(savedInstanceState);
		// The root is built without layout params, so its width comes from here.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(R.dimen.dialog_width, ViewGroup.LayoutParams.WRAP_CONTENT);
		super.setContentView(mDialogView, params);
	}

	public void setGravity(int gravity) {
		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = gravity;
		window.setAttributes(wlp);
	}

	@Override
	public void show() {
		// Skipped when the activity is gone or finishing, or when the dialog is already showing.
		if (!isContextInvalid() && !isShowing()) {
			super.show();
		}
	}

	@Override
	public void dismiss() {
		// Also while the activity is finishing, so that its window goes with it.
		if (isShowing()) {
			super.dismiss();
		}
	}

	private boolean isContextInvalid() {
		return null == mActivity || mActivity.isFinishing();
	}

	/**
	 * A vertical stack of the title bar, the border line and the button row; the title colour set
	 * as the background covers the whole dialog.
	 */
	private View createDialogLayout() {
		mDialogView = new LinearLayout(mActivity);
		mDialogView.setOrientation(LinearLayout.VERTICAL);
		mDialogView.setBackgroundColor(R.color.dialog_title_view_bg_color);
		mDialogView.addView(createTitleView(mActivity));
		mDialogView.addView(createBorderLine(mActivity));
		mDialogView.addView(createButtonView(mActivity));
		return mDialogView;
	}

	private View createTitleView(Context context) {
		RelativeLayout titleView = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, R.dimen.pay_dialog_title_view_height);
		titleView.setLayoutParams(layoutParams);
		titleView.addView(createTitleTextView(context));
		return titleView;
	}

	private View createTitleTextView(Context context) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView titleTextView = new TextView(context);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin = R.dimen.pay_dialog_general_margin_left;
		// Fake bold draws the text in bold without needing a bold typeface.
		titleTextView.getPaint().setFakeBoldText(true);
		titleTextView.setText("是否退出支付?");
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.dialog_title_text_size);
		titleTextView.setTextColor(R.color.pay_gray);
		titleTextView.setLayoutParams(params);
		return titleTextView;
	}

	private View createBorderLine(Context context) {
		View buttonBorder = new ImageView(context);
		buttonBorder.setBackgroundColor(R.color.button_border_color);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, R.dimen.dialog_button_border_size);
		buttonBorder.setLayoutParams(params);
		return buttonBorder;
	}

	/**
	 * The negative button is added first so it sits on the left.
	 */
	private View createButtonView(Context context) {
		LinearLayout buttonLayout = createButtonParent(context);
		// These methods fill the button fields instead of returning the buttons, so they must run
		// before the addView calls below.
		createNegativeButton(context);
		createPositiveButton(context);
		buttonLayout.addView(mNegativeButton);
		buttonLayout.addView(mPositiveButton);
		return buttonLayout;
	}

	private LinearLayout createButtonParent(Context context) {
		LinearLayout buttonLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, R.dimen.pay_dialog_button_bar_height);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Centres the buttons vertically when they are shorter than the bar.
		buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
		buttonLayout.setLayoutParams(params);
		return buttonLayout;
	}

	private void createPositiveButton(Context context) {
		// Zero width with weight 1 makes the two buttons share the row equally after their
		// margins; if the other button stays GONE, this one takes the whole row.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, R.dimen.pay_dialog_button_height, 1);
		params.leftMargin = R.dimen.pay_dialog_positive_button_margin_left;
		params.rightMargin = R.dimen.pay_dialog_button_margin_right;
		mPositiveButton = new Button(context);
		mPositiveButton.setLayoutParams(params);
		mPositiveButton.setGravity(Gravity.CENTER);
		mPositiveButton.setText("继续支付");
		mPositiveButton.setTextColor(R.color.white);
		mPositiveButton.setBackgroundDrawable(createPayBtnDrawable());
		// Made visible only by setPositiveButtonListener.
		mPositiveButton.setVisibility(View.GONE);
	}

	private void createNegativeButton(Context context) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, R.dimen.pay_dialog_button_height, 1);
		params.leftMargin = R.dimen.pay_dialog_button_margin_left;
		mNegativeButton = new Button(context);
		mNegativeButton.setLayoutParams(params);
		mNegativeButton.setGravity(Gravity.CENTER);
		mNegativeButton.setText("退出支付");
		mNegativeButton.setTextColor(R.color.white);
		mNegativeButton.setBackgroundDrawable(createCancelBtnDrawable());
		mNegativeButton.setVisibility(View.GONE);
	}

	/**
	 * The pressed state is added before the catch-all empty state, which would otherwise always
	 * match; both images are nine-patches read from the activity's assets.
	 */
	private Drawable createCancelBtnDrawable() {
		StateListDrawable stateListDrawable = new StateListDrawable();
		int[] pressedState = { android.R.attr.state_pressed };
		int[] normalState = {};
		stateListDrawable.addState(pressedState, NinePatchUtils.decodeDrawableFromAsset(mActivity, "cancel_pay_press.9.png"));
		stateListDrawable.addState(normalState, NinePatchUtils.decodeDrawableFromAsset(mActivity, "cancel_pay_normal.9.png"));
		return stateListDrawable;
	}

	private Drawable createPayBtnDrawable() {
		StateListDrawable stateListDrawable = new StateListDrawable();
		int[] pressedState = { android.R.attr.state_pressed };
		int[] normalState = {};
		stateListDrawable.addState(pressedState, NinePatchUtils.decodeDrawableFromAsset(mActivity, "pay_press.9.png"));
		stateListDrawable.addState(normalState, NinePatchUtils.decodeDrawableFromAsset(mActivity, "pay_normal.9.png"));
		return stateListDrawable;
	}

	/**
	 * Wires and reveals the button in one call; it can run before or after show, since the button
	 * already exists.
	 */
	public void setPositiveButtonListener (View.OnClickListener onClickListener) {
		mPositiveButton.setOnClickListener(onClickListener);
		mPositiveButton.setVisibility(View.VISIBLE);
	} 
	
	/**
	 * Works like the positive setter; a null listener still makes the button visible.
	 */
	public void setNegativeButtonListener (View.OnClickListener onClickListener) {
		mNegativeButton.setOnClickListener(onClickListener);
		mNegativeButton.setVisibility(View.VISIBLE);
	}
	
}
