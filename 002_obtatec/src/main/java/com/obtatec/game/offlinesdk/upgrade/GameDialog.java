/*
 * Builds a custom dialog entirely in code, with a title bar holding an icon, text and a close
 * cross, a message area that can also hold a caller's view, a button bar and a download progress
 * strip. Optional parts start hidden. The public setters only record values in a GameDialogParams
 * holder. onCreate runs on the first show and pushes that holder into the views once, so the
 * title, message, content view and buttons must be set before then. updateProgress and the icon
 * and colour setters act on the views directly at any time. Button clicks dismiss the dialog and
 * then report the button's which value.
 */
package com.obtatec.game.offlinesdk.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.utils.R;
import com.obtatec.game.offlinesdk.utils.Utils;

import java.util.ArrayList;

public class GameDialog extends Dialog {
	// "which" value reported when the title close icon is clicked
	private static final int BUTTON_CLOSE = -3;

	/**
	 * Holds the values recorded before the dialog is created; it is read once, from onCreate,
	 * through apply().
	 */
	private final GameDialogParams mDialogParams;
	/**
	 * Checked by show() so the dialog is not shown for a missing or finishing activity.
	 */
	private Activity mActivity;

	/**
	 * Root vertical layout holding, top to bottom, the title bar, border line, content container,
	 * button bar and progress strip.
	 */
	protected LinearLayout mDialogView;
	protected ViewGroup mTitleView;
	protected ViewGroup mContentContioner;
	protected LinearLayout mButtonBarLayout;
	protected FrameLayout mProgressBarLayout;

	protected TextView mTitleTextView;
	protected Button mCloseIconButton;
	protected TextView mMessageTextView;
	protected Button mPositiveButton;
	protected Button mNegativeButton;
	protected View mButtonDivider;
	protected ImageView mProgressBarClipView;
	protected TextView mProgressText;
	protected ImageView mTitleImgView;

	/**
	 * The whole view tree is built here, before onCreate, so views such as the progress bar can be
	 * updated right after construction.
	 */
	public GameDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException here.
		mActivity = (Activity) context;
		mDialogParams = new GameDialogParams(this);

		createDialogLayout();
	}

	/**
	 * Runs once, on the first show: it attaches the prebuilt root and then applies the recorded
	 * params, so setter calls made after this point are not reflected in the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().getDecorView().setBackgroundColor(R.color.transparent);
		super.onCreate(savedInstanceState);
		super.setContentView(mDialogView);
		mDialogParams.apply();
	}

	/**
	 * Writes straight to the window attributes, so it takes effect before or after showing.
	 */
	public void setGravity(int gravity) {
		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = gravity;
		window.setAttributes(wlp);
	}

	@Override
	public void show() {
		// Skipped when the activity is gone or finishing, and when the dialog is already showing,
		// so repeated calls do nothing.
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
		return mActivity == null || mActivity.isFinishing();
	}

	/**
	 * Only recorded; if the title is still null when apply runs, the title text view is hidden.
	 */
	public void setTitle(CharSequence title) {
		mDialogParams.mTitleText = title;
	}

	/**
	 * Does not replace the dialog's own layout, which onCreate sets through super.setContentView;
	 * the view is kept and added into the content container when apply runs.
	 */
	@Override
	public void setContentView(View contentView) {
		mDialogParams.mContentView = contentView;
	}

	/**
	 * Takes a RelativeLayout rule constant: ALIGN_PARENT_LEFT or ALIGN_PARENT_RIGHT picks a side,
	 * and any value other than the default CENTER_HORIZONTAL also makes the container wrap its
	 * content.
	 */
	public void setContentViewAlign(int contentAlign) {
		mDialogParams.mContentAlign = contentAlign;
	}

	public void setMessage(CharSequence message) {
		mDialogParams.mMessageText = message;
	}

	/**
	 * Each call appends a new entry, even for the same button; apply wires entries in order, so
	 * the last entry's text and listener win.
	 */
	public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
		setButton(text, onClickListener, BUTTON_POSITIVE);
	}

	public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
		setButton(text, onClickListener, BUTTON_NEGATIVE);
	}

	/**
	 * The close icon is not added to the button list, so it neither reveals the button bar nor
	 * counts toward the divider; its empty text leaves only the cross drawable showing.
	 */
	public void setCloseButtonClickListener(DialogInterface.OnClickListener onClickListener) {
		mDialogParams.mCloseButtonParam = new SetButtonParam("", onClickListener, BUTTON_CLOSE);
	}

	private void setButton(CharSequence text, DialogInterface.OnClickListener onClickListener, int which) {
		mDialogParams.mButtonParams.add(new SetButtonParam(text, onClickListener, which));
	}

	/**
	 * Only recorded; apply shows or hides the progress strip according to this flag.
	 */
	public void setShowProgressBar(boolean show) {
		mDialogParams.mShowProgressBar = show;
	}

	/**
	 * Acts on the views at once and works any time after construction; for example, progress 45
	 * sets level 4500, so the clip drawable shows the left 45% of the highlight colour, and the
	 * label shows 45.
	 */
	public void updateProgress(int progress) {
		// ClipDrawable levels run from 0 to 10000, progress from 0 to 100
		mProgressBarClipView.getBackground().setLevel(progress * 100);
		mProgressText.setText(getProgressText(progress));
	}

	/**
	 * Formats the number into the fixed progress label, used both for the initial 0 and for each
	 * update.
	 */
	private String getProgressText(int progress) {
		return String.format("下载中（%d％）", progress);
	}

	/**
	 * Hidden parts, such as the button bar, progress strip, close icon and buttons, take no space
	 * until apply makes them visible.
	 */
	private View createDialogLayout() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(R.dimen.dialog_width, ViewGroup.LayoutParams.WRAP_CONTENT);
		mDialogView = new LinearLayout(mActivity);
		mDialogView.setLayoutParams(params);
		mDialogView.setOrientation(LinearLayout.VERTICAL);
		mDialogView.setBackgroundColor(R.color.white);
		mDialogView.addView(createTitleView(mActivity));
		mDialogView.addView(createBorderLine(mActivity));
		mDialogView.addView(createContentView(mActivity));
		mDialogView.addView(createBottomView(mActivity));
		mDialogView.addView(createProgressBar(mActivity));

		return mDialogView;
	}

	/**
	 * The title bar is a RelativeLayout so the text can sit between the icon (id 2) and the close
	 * cross (id 3).
	 */
	private View createTitleView(Context context) {
		mTitleView = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, R.dimen.dialog_title_view_height);
		mTitleView.setLayoutParams(layoutParams);
		mTitleView.setBackgroundColor(R.color.dialog_title_view_bg_color);
		mTitleView.addView(createTitleIcon(context));
		mTitleView.addView(createCloseIcon(context));
		mTitleView.addView(createTitleTextView(context));
		return mTitleView;
	}

	private ImageView createTitleIcon(Context context) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(R.dimen.dialog_title_icon_width,
				R.dimen.dialog_title_icon_width);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin = R.dimen.dialog_title_icon_margin_left;
		mTitleImgView = new ImageView(context);
		mTitleImgView.setLayoutParams(params);
		// Id 2 is the anchor for the title text's RIGHT_OF rule and must stay in step with
		// createTitleTextView.
		mTitleImgView.setId(2);
		mTitleImgView.setBackgroundDrawable(Utils.getDrawable("logo.png"));
		return mTitleImgView;
	}

	/**
	 * Unlike the title and message, this swaps the icon immediately rather than waiting for apply.
	 */
	public void setTitleIconImg(String resName) {
		if(null != mTitleImgView) {
			mTitleImgView.setBackgroundDrawable(Utils.getDrawable(resName));
		}
	}
	
	private TextView createTitleTextView(Context context) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		// The ids 2 and 3 belong to the icon and the close button, which keeps a long title from
		// running under either one.
		params.addRule(RelativeLayout.RIGHT_OF, 2);
		params.addRule(RelativeLayout.LEFT_OF, 3);
		params.leftMargin = R.dimen.dialog_title_text_margin_left;

		mTitleTextView = new TextView(context);
		mTitleTextView.setLayoutParams(params);
		mTitleTextView.setIncludeFontPadding(false);
		mTitleTextView.setTextColor(R.color.dialog_title_text_color);
		mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.dialog_title_text_size);
		return mTitleTextView;
	}

	/**
	 * Applied directly to the view, and apply never resets the colour, so this works before or
	 * after show.
	 */
	public void setTitleTextColor(int color) {
		mTitleTextView.setTextColor(color);
	}

	private View createCloseIcon(Context context) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(R.dimen.dialog_title_cross_icon_size,
				R.dimen.dialog_title_cross_icon_size);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = R.dimen.dialog_title_cross_icon_margin_right;
		mCloseIconButton = new Button(context);
		// Id 3 anchors the title text's LEFT_OF rule.
		mCloseIconButton.setId(3);
		mCloseIconButton.setLayoutParams(params);
		mCloseIconButton.setBackgroundDrawable(createCrossDrawable());
		// Stays hidden until a close listener is recorded and apply wires it up.
		mCloseIconButton.setVisibility(View.GONE);
		return mCloseIconButton;
	}

	private Drawable createCrossDrawable() {
		StateListDrawable stateListDrawable = new StateListDrawable();
		// StateListDrawable uses the first matching entry, and the empty normal set matches any
		// state, so the pressed entry must be added first.
		int[] pressedState = { android.R.attr.state_pressed };
		int[] normalState = {};
		stateListDrawable.addState(pressedState, Utils.getDrawable("notice_cross_pressed.png"));
		stateListDrawable.addState(normalState, Utils.getDrawable("notice_cross_normal.png"));

		return stateListDrawable;
	}

	/**
	 * A fixed-height FrameLayout: the message text and any caller view stack inside it, with later
	 * children drawn over earlier ones.
	 */
	private View createContentView(Context context) {
		mContentContioner = new FrameLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, R.dimen.dialog_content_height);
		mContentContioner.setLayoutParams(params);
		mContentContioner.setBackgroundColor(R.color.dialog_content_bg);

		mMessageTextView = new TextView(context);
		mMessageTextView.setPadding(R.dimen.dialog_content_padding_left, R.dimen.dialog_content_padding_top,

		R.dimen.dialog_content_padding_right, R.dimen.dialog_content_padding_bottom);
		mMessageTextView.setTextColor(R.color.dialog_content_text_color);
		mMessageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.dialog_message_text_size);
		// A multiplier of 1.265 with no added spacing widens each line by roughly a quarter of the
		// text size.
		mMessageTextView.setLineSpacing(0, 1.265f);

		mContentContioner.addView(mMessageTextView);
		return mContentContioner;
	}

	/**
	 * Hidden until apply finds at least one positive or negative entry.
	 */
	private View createBottomView(Context context) {
		mButtonBarLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mButtonBarLayout.setLayoutParams(params);
		mButtonBarLayout.setOrientation(LinearLayout.VERTICAL);
		mButtonBarLayout.setVisibility(View.GONE);
		mButtonBarLayout.setBackgroundColor(R.color.dialog_layout_bg);

		mButtonBarLayout.addView(createButtonLayout(context));
		return mButtonBarLayout;
	}

	/**
	 * The negative button sits on the left, the divider in the middle and the positive button on
	 * the right; both buttons have weight 1, so two visible buttons split the width and a lone one
	 * fills it.
	 */
	private LinearLayout createButtonLayout(Context context) {
		LinearLayout buttonLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, R.dimen.dialog_button_bar_height);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setLayoutParams(params);

		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
		mNegativeButton = new Button(context);
		mNegativeButton.setLayoutParams(params);
		mNegativeButton.setVisibility(View.GONE);
		mNegativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.dialog_button_text_size);
		mNegativeButton.setTextColor(R.color.dialog_button_text_default_color);
		mNegativeButton.setGravity(Gravity.CENTER);
		Utils.setBackground(mNegativeButton, new ColorDrawable(R.color.dialog_button_bg_normal_color), new ColorDrawable(R.color.dialog_button_bg_normal_color));

		mPositiveButton = new Button(context);
		mPositiveButton.setLayoutParams(params);
		mPositiveButton.setVisibility(View.GONE);
		mPositiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.dialog_button_text_size);
		mPositiveButton.setTextColor(R.color.dialog_button_text_highlight_color);
		mPositiveButton.setGravity(Gravity.CENTER);
		Utils.setBackground(mPositiveButton, new ColorDrawable(R.color.dialog_button_bg_highlight_color), new ColorDrawable(R.color.dialog_button_bg_highlight_color));

		// The divider's width equals the border line's thickness, and it is shown only when the
		// list holds more than one entry.
		params = new LinearLayout.LayoutParams(R.dimen.dialog_button_border_size, ViewGroup.LayoutParams.WRAP_CONTENT);
		mButtonDivider = new View(context);
		mButtonDivider.setLayoutParams(params);
		mButtonDivider.setBackgroundColor(R.color.button_border_color);
		mButtonDivider.setVisibility(View.GONE);

		buttonLayout.addView(mNegativeButton);
		buttonLayout.addView(mButtonDivider);
		buttonLayout.addView(mPositiveButton);
		return buttonLayout;
	}

	/**
	 * Takes effect immediately and overrides the highlight colours set when the bar was built.
	 */
	public void setPositiveBtnColor(int backgroundColor, int textColor) {
		Utils.setBackground(mPositiveButton, new ColorDrawable(backgroundColor), new ColorDrawable(backgroundColor));
		mPositiveButton.setTextColor(textColor);
	}

	/**
	 * Stacks three layers in one FrameLayout: a normal-colour background, a left-anchored
	 * ClipDrawable in the highlight colour that widens as its level rises, and the centred label
	 * on top.
	 */
	private View createProgressBar(Context context) {
		mProgressBarLayout = new FrameLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, R.dimen.dialog_button_bar_height,
				Gravity.CENTER);
		mProgressBarLayout.setLayoutParams(params);
		mProgressBarLayout.setVisibility(View.GONE);

		ImageView progressBg = new ImageView(context);
		progressBg.setBackgroundColor(R.color.dialog_button_bg_normal_color);

		mProgressBarClipView = new ImageView(context);
		ClipDrawable clipDrawable = new ClipDrawable(new ColorDrawable(R.color.dialog_button_bg_highlight_color), Gravity.LEFT,
				ClipDrawable.HORIZONTAL);
		// Level 0 clips the whole drawable away, so the bar starts empty.
		clipDrawable.setLevel(0);
		mProgressBarClipView.setBackgroundDrawable(clipDrawable);

		FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		mProgressText = new TextView(context);
		mProgressText.setText(getProgressText(0));
		mProgressText.setLayoutParams(textParams);
		mProgressText.setTextColor(R.color.dialog_button_text_default_color);

		mProgressBarLayout.addView(progressBg);
		mProgressBarLayout.addView(mProgressBarClipView);
		mProgressBarLayout.addView(mProgressText);
		return mProgressBarLayout;
	}

	/**
	 * A thin separator placed under the title bar, with the button border size as its height.
	 */
	private View createBorderLine(Context context) {
		View buttonBorder = new ImageView(context);
		buttonBorder.setBackgroundColor(R.color.button_border_color);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, R.dimen.dialog_button_border_size);
		buttonBorder.setLayoutParams(params);
		return buttonBorder;
	}

	/**
	 * One pending button, made of its label, its listener and its which value, and consumed by
	 * apply.
	 */
	private static class SetButtonParam {
		private CharSequence mText;
		private OnClickListener mOnClickListener;
		private int mWhich;

		public SetButtonParam(CharSequence text, OnClickListener onClickListener, int which) {
			mText = text;
			mOnClickListener = onClickListener;
			mWhich = which;
		}
	}

	/**
	 * A non-static inner class, so apply can reach the dialog's views directly; its fields are
	 * written by the dialog's setters.
	 */
	public class GameDialogParams {
		public CharSequence mTitleText;
		public SetButtonParam mCloseButtonParam;
		public CharSequence mMessageText;
		public View mContentView;
		/**
		 * The default value means the container's layout is left as built.
		 */
		public int mContentAlign = RelativeLayout.CENTER_HORIZONTAL;
		public ArrayList<SetButtonParam> mButtonParams = new ArrayList<SetButtonParam>();
		public boolean mShowProgressBar;
		public int mDownloadProgress;

		public GameDialogParams(GameDialog dialog) {
		}

		/**
		 * Called from onCreate; the button list is cleared at the end, so each entry is wired only
		 * once.
		 */
		private void apply() {
			if (mTitleText != null) {
				mTitleTextView.setText(mTitleText);
			} else {
				mTitleTextView.setVisibility(View.GONE);
			}

			if (mMessageText != null) {
				mMessageTextView.setVisibility(View.VISIBLE);
				mMessageTextView.setText(mMessageText);
				// Lets text taller than the fixed-height container scroll inside it.
				mMessageTextView.setMovementMethod(new ScrollingMovementMethod());
			}

			// Any other value replaces the container's fixed height with wrap_content; for
			// example, ALIGN_PARENT_RIGHT gives Gravity.RIGHT and a container at the dialog's
			// right edge.
			if (mContentAlign != RelativeLayout.CENTER_HORIZONTAL) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The container sits in the vertical dialog layout, where only the side applies.
				layoutParams.gravity = mContentAlign == RelativeLayout.ALIGN_PARENT_LEFT ? Gravity.LEFT
						: mContentAlign == RelativeLayout.ALIGN_PARENT_RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
				mContentContioner.setLayoutParams(layoutParams);

			}

			if (mContentView != null) {
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Added after the message text, so it is drawn over the message if both are set.
				mContentContioner.addView(mContentView, layoutParams);
			}

			if (mCloseButtonParam != null) {
				// Goes straight to the close view and bypasses the list, so it affects neither the
				// button bar's visibility nor the divider.
				setButton(mCloseButtonParam.mText, mCloseButtonParam.mOnClickListener, mCloseButtonParam.mWhich);
			}

			// With no positive or negative entries the bar stays GONE.
			if (hasButton()) {
				if (mButtonBarLayout.getVisibility() != View.VISIBLE) {
					mButtonBarLayout.setVisibility(View.VISIBLE);
				}
				setButtons();
			}

			if (mShowProgressBar) {
				mProgressBarLayout.setVisibility(View.VISIBLE);
			} else {
				mProgressBarLayout.setVisibility(View.GONE);
			}
		}

		private boolean hasButton() {
			return !mButtonParams.isEmpty();
		}

		/**
		 * The divider is decided from the list size before the loop runs; for example, one
		 * positive and one negative entry give a size of 2 and a visible divider.
		 */
		private void setButtons() {
			if (isMultiButton()) {
				setButtonDividerVisible();
			}

			for (SetButtonParam param : mButtonParams) {
				setButton(param.mText, param.mOnClickListener, param.mWhich);
			}

			mButtonParams.clear();
		}

		private boolean isMultiButton() {
			return mButtonParams.size() > 1;
		}

		private void setButtonDividerVisible() {
			mButtonDivider.setVisibility(View.VISIBLE);
		}

		/**
		 * Shows the chosen button and replaces any earlier listener on it.
		 */
		private void setButton(CharSequence text, final DialogInterface.OnClickListener onClickListener,
				final int which) {
			Button targetBtn = getTargetBtn(which);
			targetBtn.setVisibility(View.VISIBLE);
			targetBtn.setText(text);
			// Each click dismisses the dialog first, then reports which to the listener.
			targetBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();

					if (onClickListener != null) {
						onClickListener.onClick(GameDialog.this, which);
					}
				}
			});
		}

		/**
		 * Maps the which value to one of the three buttons; only the values the dialog's setters
		 * pass are handled, and any other value returns null.
		 */
		private Button getTargetBtn(int which) {
			Button targetBtn = null;
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				targetBtn = mNegativeButton;
				break;
			case DialogInterface.BUTTON_POSITIVE:
				targetBtn = mPositiveButton;
				break;
			case BUTTON_CLOSE:
				targetBtn = mCloseIconButton;
			}

			return targetBtn;
		}

	}
}
