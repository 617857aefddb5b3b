/*
 * Builds the whole payment-method dialog in code in its constructor, so callers can set listeners
 * before showing it. The layout is a vertical LinearLayout: a title row with the close icon, a
 * separator, the name-and-price row, then four rows appended in call order. Each of those rows has
 * its own separator and stays hidden until a setter both sets its listener and makes it visible.
 * onCreate only makes the window background transparent and sets that prebuilt view with a fixed
 * width. sideParams gives the left and right items of every row the same margins and vertical
 * centring.
 */
package com.obtatec.game.offlinesdk.floatwindow.pay;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.R;
import com.obtatec.gameservice.utils.ResourceUtils;
import com.obtatec.gameservice.utils.UiUtils;

/**
 * Payment method picker built in code: a title with a close icon, the product name and price, then
 * one row per method (Alipay, WeChat, the CP's WeChat, SMS). A row stays hidden until its listener
 * is set.
 */
public class PayMethodDialog extends Dialog {
	/** Anchors each row's label; every row has its own RelativeLayout, so the ids do not clash. */
	private static final int ICON_ID = 40;

	private final Activity activity;
	private final OrderInfo orderInfo;
	private final LinearLayout dialogView;
	private final ImageView closeIcon;
	private final View alipayRow;
	private final View wechatRow;
	private final View cpWechatRow;
	private final View messagePayRow;

	/**
	 * The activity is kept as every child view's context and for the isFinishing check in show.
	 */
	public PayMethodDialog(Activity activity, OrderInfo info) {
		super(activity);
		// A window feature must be requested before content is set, and onCreate sets the content
		// later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.activity = activity;
		this.orderInfo = info;

		// Built here, not in onCreate, so the setters can run before show().
		dialogView = new LinearLayout(activity);
		dialogView.setOrientation(LinearLayout.VERTICAL);
		dialogView.setBackground(ResourceUtils.getDrawable(R.drawable.dialog_bg));
		closeIcon = new ImageView(activity);
		dialogView.addView(createTitleView());
		dialogView.addView(createBorderLine());
		dialogView.addView(createInfoView());
		alipayRow = addPayRow(R.drawable.ali_pay_icon, R.string.pay_alipay);
		wechatRow = addPayRow(R.drawable.wechat_pay_icon, R.string.pay_wechat);
		// cpWechatRow reuses wechatRow's icon and label, so the two rows look the same on screen.
		cpWechatRow = addPayRow(R.drawable.wechat_pay_icon, R.string.pay_wechat);
		messagePayRow = addPayRow(R.drawable.message_pay_icon, R.string.pay_message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A transparent decor lets dialog_bg's shape show instead of the default window
		// background.
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		super.onCreate(savedInstanceState);
		// Width comes from pay_dialog_width; the height follows the visible rows.
		setContentView(dialogView, new ViewGroup.LayoutParams(
				ResourceUtils.getDimen(R.dimen.pay_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Nothing is shown over a finishing Activity, and a second show() does nothing.
	 */
	@Override
	public void show() {
		if (!activity.isFinishing() && !isShowing()) {
			super.show();
		}
	}

	public void setAlipayClickListener(View.OnClickListener listener) {
		showRow(alipayRow, listener);
	}

	public void setWechatClickListener(View.OnClickListener listener) {
		showRow(wechatRow, listener);
	}

	public void setCpWechatClickListener(View.OnClickListener listener) {
		showRow(cpWechatRow, listener);
	}

	public void setMessagePayClickListener(View.OnClickListener listener) {
		showRow(messagePayRow, listener);
	}

	/**
	 * The close icon does nothing until this is called.
	 */
	public void setCloseClickListener(View.OnClickListener listener) {
		closeIcon.setOnClickListener(listener);
	}

	private static void showRow(View row, View.OnClickListener listener) {
		// A null listener still reveals the row, which then does nothing when tapped.
		row.setOnClickListener(listener);
		row.setVisibility(View.VISIBLE);
	}

	private View createTitleView() {
		RelativeLayout titleView = new RelativeLayout(activity);
		titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				ResourceUtils.getDimen(R.dimen.pay_dialog_title_view_height)));
		titleView.addView(createBoldText(ResourceUtils.getString(R.string.pay_select_method),
				R.dimen.pay_dialog_title_text_size, R.color.pay_gray), sideParams(false));

		int closeSize = ResourceUtils.getDimen(R.dimen.pay_dialog_title_close_icon_size);
		// FIT_XY stretches the image to the fixed square size set below.
		closeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		// Normal and pressed drawables give the icon touch feedback.
		UiUtils.setStateBackground(closeIcon, ResourceUtils.getDrawable(R.drawable.close_normal),
				ResourceUtils.getDrawable(R.drawable.close_press));
		// The close icon takes the right-side params, then a fixed square size replaces their wrap
		// content.
		RelativeLayout.LayoutParams closeParams = sideParams(true);
		closeParams.width = closeSize;
		closeParams.height = closeSize;
		titleView.addView(closeIcon, closeParams);
		return titleView;
	}

	private View createInfoView() {
		RelativeLayout infoView = new RelativeLayout(activity);
		infoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				ResourceUtils.getDimen(R.dimen.pay_dialog_info_view_height)));
		// Product name on the left and price on the right, both bold red.
		infoView.addView(createBoldText(orderInfo.getProductName(),
				R.dimen.pay_dialog_info_text_size, R.color.pay_red), sideParams(false));
		// A fee of "6.00" shows as "6.00元".
		infoView.addView(createBoldText(orderInfo.getTotalFee() + ResourceUtils.getString(R.string.pay_yuan),
				R.dimen.pay_dialog_info_text_size, R.color.pay_red), sideParams(true));
		return infoView;
	}

	/**
	 * Adds a hidden row to the dialog: a separator line above the icon, the label and an arrow.
	 */
	private View addPayRow(int iconId, int textId) {
		RelativeLayout payLayout = new RelativeLayout(activity);
		payLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				ResourceUtils.getDimen(R.dimen.pay_dialog_pay_item_height)));

		int iconSize = ResourceUtils.getDimen(R.dimen.pay_dialog_pay_icon_size);
		// The icon reuses the left-side params, sized to a square of pay_dialog_pay_icon_size.
		RelativeLayout.LayoutParams iconParams = sideParams(false);
		iconParams.width = iconSize;
		iconParams.height = iconSize;
		ImageView icon = new ImageView(activity);
		icon.setId(ICON_ID);
		icon.setBackground(ResourceUtils.getDrawable(iconId));
		payLayout.addView(icon, iconParams);

		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The label sits right of the icon with its own margin, not the general one.
		textParams.addRule(RelativeLayout.RIGHT_OF, ICON_ID);
		textParams.leftMargin = ResourceUtils.getDimen(R.dimen.pay_dialog_describe_margin_left);
		TextView label = new TextView(activity);
		label.setText(ResourceUtils.getString(textId));
		label.setTextColor(UiUtils.getColor(R.color.pay_gray));
		payLayout.addView(label, textParams);

		ImageView arrow = new ImageView(activity);
		arrow.setBackground(ResourceUtils.getDrawable(R.drawable.arrow));
		payLayout.addView(arrow, sideParams(true));

		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.VERTICAL);
		// Each row brings its own separator above it, so hidden rows leave no stray lines.
		row.addView(createBorderLine());
		row.addView(payLayout);
		row.setVisibility(View.GONE);
		// Appending here fixes the on-screen order to the order of the addPayRow calls.
		dialogView.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return row;
	}

	private View createBorderLine() {
		View line = new View(activity);
		line.setBackgroundColor(UiUtils.getColor(R.color.pay_border_color));
		line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				ResourceUtils.getDimen(R.dimen.pay_dialog_border_size)));
		return line;
	}

	private TextView createBoldText(CharSequence text, int sizeId, int colorId) {
		TextView view = new TextView(activity);
		// The paint draws the fake bold, so no bold typeface is needed.
		view.getPaint().setFakeBoldText(true);
		view.setText(text);
		// The getDimen value is taken as pixels here, as it is for the layout sizes.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen(sizeId));
		view.setTextColor(UiUtils.getColor(colorId));
		return view;
	}

	/**
	 * Wrap-content params, centred vertically against the left or right edge with the general
	 * margin.
	 */
	private static RelativeLayout.LayoutParams sideParams(boolean right) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		// Without ALIGN_PARENT_RIGHT a RelativeLayout child sits at the left edge, so only a
		// margin is needed there.
		if (right) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.rightMargin = ResourceUtils.getDimen(R.dimen.pay_dialog_general_margin_right);
		} else {
			params.leftMargin = ResourceUtils.getDimen(R.dimen.pay_dialog_general_margin_left);
		}
		return params;
	}
}
