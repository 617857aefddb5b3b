/*
 * Shows the server's real-name tip text in a web view inside a dialog built on RealNameDialogBase.
 * The constructor only stores the text and the close-button flag. onCreate runs the base setup and
 * then loadContent, which needs the web view that createWebView assigns while createContentLayout
 * runs. The content area stacks the web view and a TipsBottomView in one fixed-height layout, any
 * link tapped in the text opens outside the dialog, and dismiss releases the web view agent after
 * closing.
 */
package com.obtatec.game.offlinesdk.floatwindow.realname;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obtatec.game.offlinesdk.floatwindow.res.values.Colors;
import com.obtatec.game.offlinesdk.floatwindow.res.values.Dimens;
import com.obtatec.game.offlinesdk.floatwindow.res.values.Drawables;
import com.obtatec.gameservice.utils.UiUtils;
import com.obtatec.webviewagent.core.GioneeWebView;
import com.obtatec.webviewagent.core.GioneeWebViewClient;
import com.obtatec.webviewagent.core.WebViewAgent;

/**
 * 实名提示对话框
 */
public class RealNameTipDialog extends RealNameDialogBase {
	private GioneeWebView webView;
	private String content;
	private WebViewAgent webViewAgent;

	/**
	 * hideCloseButton is a base-class field. createTipsView reads it, so it has to be set before
	 * the layout is built.
	 */
	public RealNameTipDialog(Activity activity, String content, boolean hideCloseButton) {
		super(activity);
		this.hideCloseButton = hideCloseButton;
		this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadContent(content);
	}

	@Override
	protected void applyBackground(View titleLayout) {
		//背景图
		titleLayout.setBackgroundDrawable(UiUtils.getDrawable(Drawables.TIP_TITLE_BG));
	}

	@Override
	protected View createContentLayout() {
		RelativeLayout relLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams laParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
				UiUtils.getDimension(Dimens.TIP_CONTENT_HEIGHT));
		relLayout.setLayoutParams(laParams);
		relLayout.setBackgroundColor(UiUtils.getColor(Colors.DIALOG_BG));

		// The tips view is added last, so it is drawn above the web view and pinned to its bottom
		// edge.
		relLayout.addView(createWebView());
		relLayout.addView(createTipsView());
		return relLayout;
	}

	/**
	 * Every link is handed to an outside ACTION_VIEW handler in a new task. Returning true keeps
	 * the web view itself on the tip text.
	 */
	private GioneeWebViewClient linkClient = new GioneeWebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);

			return true;
		}

	};

	@SuppressWarnings("deprecation")
	private View createWebView() {
		webView = new GioneeWebView(activity);
		RelativeLayout.LayoutParams laParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
				UiUtils.getDimension(Dimens.TIP_CONTENT_HEIGHT));
		laParams.leftMargin = UiUtils.getDimension(Dimens.TIP_WEB_MARGIN_HORIZONTAL);
		laParams.rightMargin = UiUtils.getDimension(Dimens.TIP_WEB_MARGIN_HORIZONTAL);
		laParams.topMargin = UiUtils.getDimension(Dimens.TIP_WEB_MARGIN_TOP);
		webView.setLayoutParams(laParams);

		webViewAgent = WebViewAgent.initWith(activity, webView)
								   .setWebViewClient(linkClient)
			  			   		   .builder()
			  			   		   .ready();
		return webView;
	}

	private View createTipsView() {
		TipsBottomView tipView = new TipsBottomView(activity, hideCloseButton, this);
		RelativeLayout.LayoutParams laParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		laParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		laParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		laParams.bottomMargin = UiUtils.getDimension(Dimens.TIP_BOTTOM_MARGIN);
		tipView.setLayoutParams(laParams);
		return tipView;
	}

	/**
	 * Zoom support and normal text size are applied right after the content string is handed to
	 * UiUtils.loadContent.
	 */
	private void loadContent(String content) {
			UiUtils.loadContent(webView, content);
			WebSettings webSettings = webView.getSettings();
			webSettings.setSupportZoom(true);
			webSettings.setTextSize(WebSettings.TextSize.NORMAL);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		webViewAgent.onDestroy();
	}
}
