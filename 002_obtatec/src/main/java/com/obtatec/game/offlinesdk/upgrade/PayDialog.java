/*
 * Builds a title-less payment-method chooser dialog entirely in code. It has a title row with a
 * close icon, a divider, a row with the order's product name and total fee, and three pay-option
 * rows. The whole view tree is built once in the constructor and attached as content in onCreate,
 * so the setters can be called before show. Every option row starts hidden, and a caller reveals
 * each one by passing it a click listener, so an option without a listener never appears. show
 * only runs over a live Activity that is not already showing the dialog, and dismiss only runs
 * while it is showing.
 */
package com.obtatec.game.offlinesdk.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.OrderInfo;
import com.obtatec.game.offlinesdk.utils.R;
import com.obtatec.game.offlinesdk.utils.Utils;

public class PayDialog extends Dialog {

	/**
	 * The constructor's Context cast to Activity; it is the Context for every view built here and
	 * is checked for isFinishing before showing.
	 */
	private Activity mActivity;
	/**
	 * Order whose product name and total fee fill the info row; when it is null both texts are set
	 * to the empty string.
	 */
	private OrderInfo mOrderInfo;

	/**
	 * Root vertical layout holding all sections; it is created in the constructor but only
	 * installed as the window content in onCreate.
	 */
	protected LinearLayout mDialogView;
	protected ViewGroup mTitleView;
	/**
	 * Each option field is the outer wrapper (divider plus row) returned by getPayItemView, so a
	 * listener set on it makes the whole row clickable.
	 */
	protected LinearLayout mAliPay;
	protected LinearLayout mWechat;
	protected LinearLayout mMessagePay;
	protected TextView mTitleTextView;
	protected ImageView mCloseIconButton;

	/**
	 * The cast throws ClassCastException if the Context is not an Activity. The no-title feature
	 * is requested here, before onCreate sets the content view.
	 */
	public PayDialog(Context context, OrderInfo info) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.mActivity = (Activity) context;
		this.mOrderInfo = info;

		this.createDialogLayout();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// R here is the SDK's own utils class, so its color and dimen fields are passed straight
		// in as color ints and pixel sizes.
		this.getWindow().getDecorView().setBackgroundColor(R.color.transparent);
		super.onCreate(savedInstanceState);
		// Width comes from R.dimen.dialog_width used as a raw pixel size; height wraps the
		// content.
		final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(R.dimen.dialog_width, LinearLayout.LayoutParams.WRAP_CONTENT);
		super.setContentView(this.mDialogView, params);
	}

	/**
	 * Window attributes are read, changed and written back, because changing the returned object
	 * alone does not update the window.
	 */
	public void setGravity(int gravity) {
		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = gravity;
		window.setAttributes(wlp);
	}

	@Override
	public void show() {
		// Skipping a show over a missing or finishing Activity avoids showing a window for an
		// Activity that is going away; the isShowing check makes repeated calls do nothing.
		if (this.isContextInvalid() || this.isShowing()) {
			return;
		}
		super.show();
	}

	@Override
	public void dismiss() {
		// Dismissing is skipped only when the dialog is not showing, so repeated calls do nothing;
		// a finishing Activity's dialog still closes with it.
		if (!this.isShowing()) {
			return;
		}
		super.dismiss();
	}

	/**
	 * True when no Activity was given or it has started finishing.
	 */
	private boolean isContextInvalid() {
		return null == this.mActivity || this.mActivity.isFinishing();
	}

	/**
	 * The order of addView calls sets the top-to-bottom order: title, divider, order info, then
	 * the option list.
	 */
	private View createDialogLayout() {

		this.mDialogView = new LinearLayout(this.mActivity);
		this.mDialogView.setOrientation(LinearLayout.VERTICAL);
		this.mDialogView.addView(this.createTitleView(this.mActivity));
		this.mDialogView.addView(this.createBorderLine(this.mActivity));
		this.mDialogView.addView(this.createInfoView(this.mActivity));
		this.mDialogView.addView(this.createContentView(this.mActivity));
		// Nine-patch background is loaded by file name through Utils.getDrawable, as are every
		// icon in this dialog.
		this.mDialogView.setBackgroundDrawable(Utils.getDrawable("dialog_bg.9.png"));
		return this.mDialogView;
	}

	/**
	 * Fixed-height title row: the title text is pinned left and vertically centred, and the close
	 * icon is pinned right.
	 */
	private View createTitleView(final Context context) {
		this.mTitleView = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				R.dimen.pay_dialog_title_view_height);
		this.mTitleView.setLayoutParams(layoutParams);
		this.mTitleView.addView(this.createTitleTextView(context));
		this.mTitleView.addView(this.createCloseIcon(context));
		return this.mTitleView;
	}

	/**
	 * Fixed-height row placing the product name at the left and the price at the right, both
	 * vertically centred.
	 */
	private View createInfoView(final Context context) {
		RelativeLayout infoView = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				R.dimen.pay_dialog_info_view_height);
		infoView.setLayoutParams(layoutParams);
		infoView.addView(this.createInfoTextView(context));
		infoView.addView(this.createPriceTextView(context));
		return infoView;
	}

	private TextView createInfoTextView(final Context context) {
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		final TextView infoTextView = new TextView(context);
		infoTextView.getPaint().setFakeBoldText(true);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin = R.dimen.pay_dialog_general_margin_left;
		infoTextView.setText(null == this.mOrderInfo ? "" : this.mOrderInfo.getProductName());
		// COMPLEX_UNIT_PX takes the dimen value as raw pixels, so no density scaling is applied.
		infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.pay_dialog_info_text_size);
		infoTextView.setTextColor(R.color.pay_red);
		infoTextView.setLayoutParams(params);
		return infoTextView;
	}

	private TextView createPriceTextView(final Context context) {
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		final TextView priceTextView = new TextView(context);
		priceTextView.getPaint().setFakeBoldText(true);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = R.dimen.pay_dialog_general_margin_right;
		// The total fee is a String with the currency character appended, e.g. a fee of "6" shows
		// as "6元".
		priceTextView.setText(null == this.mOrderInfo ? "" : this.mOrderInfo.getTotalFee().concat("元"));
		priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.pay_dialog_info_text_size);
		priceTextView.setTextColor(R.color.pay_red);
		priceTextView.setLayoutParams(params);
		return priceTextView;
	}

	private TextView createTitleTextView(final Context context) {
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.mTitleTextView = new TextView(context);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin = R.dimen.pay_dialog_general_margin_left;
		this.mTitleTextView.getPaint().setFakeBoldText(true);
		// Fixed prompt asking the user to choose a payment method.
		this.mTitleTextView.setText("请选择支付方式");
		this.mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.dialog_title_text_size);
		this.mTitleTextView.setTextColor(R.color.pay_gray);
		this.mTitleTextView.setLayoutParams(params);
		return this.mTitleTextView;
	}

	private View createCloseIcon(final Context context) {
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(R.dimen.pay_dialog_title_close_icon_size, R.dimen.pay_dialog_title_close_icon_size);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = R.dimen.pay_dialog_general_margin_right;
		this.mCloseIconButton = new ImageView(context);
		this.mCloseIconButton.setLayoutParams(params);
		this.mCloseIconButton.setScaleType(ImageView.ScaleType.FIT_XY);
		// Set as the background, not the image, so the state list swaps between the pressed and
		// normal pictures as the view's press state changes.
		this.mCloseIconButton.setBackgroundDrawable(this.createCloseDrawable());

		return this.mCloseIconButton;
	}

	private Drawable createCloseDrawable() {
		StateListDrawable stateListDrawable = new StateListDrawable();
		// StateListDrawable picks the first entry whose states match, and the empty state set
		// matches anything, so the pressed entry has to be added before it.
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, Utils.getDrawable("close_press.png"));
		stateListDrawable.addState(new int[] {}, Utils.getDrawable("close_normal.png"));
		return stateListDrawable;
	}

	private View createContentView(final Context context) {
		final LinearLayout parent = new LinearLayout(context);
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		parent.setLayoutParams(layoutParams);
		parent.setOrientation(LinearLayout.VERTICAL);

		// Rows are labelled Alipay, WeChat Pay and SMS payment, each with its own icon file.
		this.mAliPay = this.getPayItemView(context, "ali_pay_icon.png", "支付宝支付");
		this.mWechat = this.getPayItemView(context, "wechat_pay_icon.png", "微信支付");
		this.mMessagePay = this.getPayItemView(context, "message_pay_icon.png", "短信支付");
		parent.addView(this.mAliPay);
		parent.addView(this.mWechat);
		parent.addView(this.mMessagePay);

		// Each pay option stays hidden until its listener is set
		this.mAliPay.setVisibility(View.GONE);
		this.mWechat.setVisibility(View.GONE);
		this.mMessagePay.setVisibility(View.GONE);

		return parent;
	}

	/**
	 * Builds one option: icon at the left, label to its right and an arrow at the right edge
	 * inside a fixed-height row, wrapped with a divider line above it in a vertical layout.
	 */
	private LinearLayout getPayItemView(final Context context, final String iconName, final String text) {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, R.dimen.pay_dialog_pay_item_height);
		RelativeLayout payLayout = new RelativeLayout(context);
		payLayout.setLayoutParams(params);

		// The icon is square, using dialog_title_icon_width for both width and height.
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(R.dimen.dialog_title_icon_width, R.dimen.dialog_title_icon_width);
		imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		imageParams.leftMargin = R.dimen.pay_dialog_general_margin_left;
		ImageView payIcon = new ImageView(context);
		payIcon.setBackgroundDrawable(Utils.getDrawable(iconName));
		payIcon.setLayoutParams(imageParams);
		// Id 40 lets the label's RIGHT_OF rule find the icon; each row has its own RelativeLayout,
		// so reusing the same id in all three rows still resolves to that row's icon.
		payIcon.setId(40);

		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		textParams.leftMargin = R.dimen.pay_dialog_describe_margin_left;
		textParams.addRule(RelativeLayout.RIGHT_OF, 40);
		TextView description = new TextView(context);
		description.setText(text);
		description.setTextColor(R.color.pay_gray);
		description.setLayoutParams(textParams);

		RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
		arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		arrowParams.rightMargin = R.dimen.pay_dialog_general_margin_right;
		ImageView arrowIcon = new ImageView(context);
		arrowIcon.setBackgroundDrawable(Utils.getDrawable("arrow.png"));
		arrowIcon.setLayoutParams(arrowParams);

		payLayout.addView(payIcon);
		payLayout.addView(description);
		payLayout.addView(arrowIcon);

		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout itemView = new LinearLayout(this.mActivity);
		itemView.setLayoutParams(itemParams);
		itemView.setOrientation(LinearLayout.VERTICAL);
		itemView.addView(this.createBorderLine(this.mActivity));
		itemView.addView(payLayout);

		return itemView;
	}

	/**
	 * A new divider view is made on every call because a view can belong to only one parent; it is
	 * a full-width ImageView filled with a color, dialog_button_border_size pixels tall.
	 */
	private View createBorderLine(Context context) {
		View buttonBorder = new ImageView(context);
		buttonBorder.setBackgroundColor(R.color.button_border_color);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, R.dimen.dialog_button_border_size);
		buttonBorder.setLayoutParams(params);
		return buttonBorder;
	}

	/**
	 * Sets the listener and makes the row visible; calling it again replaces the previous
	 * listener.
	 */
	public void setAlipay(View.OnClickListener onClickListener) {
		this.mAliPay.setOnClickListener(onClickListener);
		this.mAliPay.setVisibility(View.VISIBLE);
	}

	public void setWechatPay(View.OnClickListener onClickListener) {
		this.mWechat.setOnClickListener(onClickListener);
		this.mWechat.setVisibility(View.VISIBLE);
	}

	public void setMessagePay(View.OnClickListener onClickListener) {
		this.mMessagePay.setOnClickListener(onClickListener);
		this.mMessagePay.setVisibility(View.VISIBLE);
	}

	/**
	 * The close icon has no action of its own, so the caller must supply a listener that closes
	 * the dialog.
	 */
	public void setCloseIconButtonListener(View.OnClickListener onClickListener) {
		this.mCloseIconButton.setOnClickListener(onClickListener);
	}
}
