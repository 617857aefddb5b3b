/*
 * A full-window dialog that loads the real-name web page and listens for its result through a
 * JavaScript bridge. onCreate stacks a title bar with an optional close button, a progress bar and
 * the web view. show then loads the address from buildUrl, which is also the reference host for
 * in-page navigation. The page reports back by calling onEvent under the name gamehall, and a
 * successful check hands off to RealNameManager.showNoticeDialog. dismiss tears down the web view
 * agent.
 */
package com.obtatec.game.offlinesdk.floatwindow.realname;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.floatwindow.res.values.Colors;
import com.obtatec.game.offlinesdk.floatwindow.res.values.Dimens;
import com.obtatec.game.offlinesdk.floatwindow.res.values.Drawables;
import com.obtatec.game.offlinesdk.floatwindow.res.values.Strings;
import com.obtatec.gameservice.account.AccountInfo;
import com.obtatec.gameservice.network.UrlConverter;
import com.obtatec.gameservice.statistics.StatisticsAgent;
import com.obtatec.gameservice.utils.LogUtils;
import com.obtatec.gameservice.utils.UiUtils;
import com.obtatec.webviewagent.core.GioneeWebChromeClient;
import com.obtatec.webviewagent.core.GioneeWebSettingsAgent;
import com.obtatec.webviewagent.core.GioneeWebView;
import com.obtatec.webviewagent.core.GioneeWebViewClient;
import com.obtatec.webviewagent.core.WebViewAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过第三方网页填写实名认证信息的对话框
 */
class RealNameWebDialog extends Dialog {
	private static final String LOG_TAG = "InfoPutDialog";
	protected Activity activity;
	public boolean hideCloseButton = false;
	protected ImageView closeButton;
	private ProgressBar progressBar;
	private GioneeWebView webView;
	private WebViewAgent webViewAgent;

	public RealNameWebDialog(Activity activity, boolean hideCloseButton) {
		// The plain android.R.style.Theme gives a full-window dialog, and the no-title feature has
		// to be requested here because it must come before the content view is set in onCreate.
		super(activity, android.R.style.Theme);
		setOwnerActivity(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.activity = activity;
		// The flag is set in the constructor because createCloseButton reads it during onCreate.
		this.hideCloseButton = hideCloseButton;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(createLayout());
		setCanceledOnTouchOutside(false);
	}

	private View createLayout() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout linearLayout = new LinearLayout(activity);
		linearLayout.setLayoutParams(params);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(createTitleBar());
		linearLayout.addView(createProgressBar());
		linearLayout.addView(createWebContainer());
		linearLayout.setBackgroundColor(UiUtils.getColor(Colors.DIALOG_BG));
		return linearLayout;
	}

	private View createTitleBar() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				UiUtils.getDimension(Dimens.TITLE_BAR_HEIGHT)
				);
		RelativeLayout titleLayout = new RelativeLayout(activity);
		titleLayout.setLayoutParams(params);
		titleLayout.addView(createTitleText());
		titleLayout.addView(createCloseButton());
		return titleLayout;
	}

	private View createTitleText() {
		TextView titleView = new TextView(activity);

		RelativeLayout.LayoutParams laParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		laParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		laParams.leftMargin = UiUtils.getDimension(Dimens.TITLE_MARGIN_LEFT);
		titleView.setLayoutParams(laParams);
		titleView.setText(UiUtils.getString(Strings.REAL_NAME_TITLE));
		titleView.setTextColor(Color.rgb(68, 68, 68));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.getDimension(Dimens.TITLE_TEXT_SIZE));
		return titleView;
	}
	private View createCloseButton() {
		closeButton = new ImageView(activity);
		RelativeLayout.LayoutParams laParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		laParams.addRule(RelativeLayout.ALIGN_LEFT);
		laParams.addRule(RelativeLayout.CENTER_VERTICAL);
		laParams.leftMargin = UiUtils.getDimension(Dimens.TITLE_MARGIN_LEFT);
		closeButton.setLayoutParams(laParams);
		UiUtils.setStateBackground(closeButton, UiUtils.getDrawable(Drawables.CLOSE_NORMAL), UiUtils.getDrawable(Drawables.CLOSE_PRESSED));
		//隐藏关闭按钮
		if (hideCloseButton) {
			closeButton.setVisibility(View.GONE);
		}
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return closeButton;
	}

	private View createProgressBar() {
		// The horizontal style makes setProgress in chromeClient show a filling bar. Its height
		// comes from PROGRESS_BAR_HEIGHT.
		progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		RelativeLayout.LayoutParams laParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UiUtils.getDimension(Dimens.PROGRESS_BAR_HEIGHT));
		progressBar.setLayoutParams(laParams);
		return progressBar;
	}
	protected View createWebContainer() {
		RelativeLayout relLayout = new RelativeLayout(activity);
		relLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		relLayout.addView(createWebView());
		return relLayout;
	}
	
	private GioneeWebViewClient webViewClient = new GioneeWebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.info(LOG_TAG, "redirect url:" + url);
			// Only pages of the real-name site itself load here, as they get the JavaScript bridge.
			if (Uri.parse(buildUrl()).getHost().equals(Uri.parse(url).getHost())) {
				// Hosts must match exactly, so a subdomain of the real-name host is refused, as is
				// a URL without a host. Refused links are dropped rather than opened elsewhere,
				// since true is always returned.
				view.loadUrl(url);
			}
			return true;
		}

	};
	
	private GioneeWebChromeClient chromeClient = new GioneeWebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// For example, a value of 40 shows the bar at 40, and 100 hides it until the next load
			// reports less.
			if (100 == newProgress) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
		}
	};
	
	private View createWebView() {
		webView = new GioneeWebView(activity);

		RelativeLayout.LayoutParams laParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(laParams);
		
		//第三方界面只打开webview的js
		GioneeWebSettingsAgent settingsAgent = new GioneeWebSettingsAgent() {
			
			@Override
			protected void settings(Context context, WebView webView) {
				webView.getSettings().setJavaScriptEnabled(true);
			}
		};
		
		// The bridge object is this dialog, so the page can reach only its @JavascriptInterface
		// method onEvent. JavaScript is the only setting the settings agent turns on.
		webViewAgent = WebViewAgent.initWith(activity, webView)
					  			   .setWebViewClient(webViewClient)
					  			   .setWebChromeClient(chromeClient)
					  			   .addJavascriptInterface("gamehall", this)
					  			   .setWebSettingsAgent(settingsAgent)
					  			   .builder()
					  			   .ready();
		return webView;
	}


	@Override
	public void show() {
		super.show();
		// The load happens here, not in onCreate, so each show rebuilds the URL with the current
		// account's user name and puuid.
		webView.loadUrl(buildUrl());
	}

	/**
	 * The steps are: strip slashes from any query, pass the result through UrlConverter.convert,
	 * append uname and puuid, then apply UiUtils.formatUrl with false.
	 */
	private String buildUrl() {
        String visitUrl = UrlConverter.convert(stripQuerySlashes("http://games.example/game/Sdk_Ident/index"));
        String finalUrl = UiUtils.formatUrl(appendUserParams(visitUrl), false);
        LogUtils.info(LOG_TAG, "url:" + finalUrl);
        return finalUrl;
    }

	private static String appendUserParams(String url) {
		StringBuffer builder = new StringBuffer(url);
		builder = url.contains("?") ? builder.append("&uname=") : builder.append("?uname=");
		builder.append(AccountInfo.getInstance().getUserName());
		builder.append("&puuid=");
		builder.append(AccountInfo.getInstance().getPuuid());
		return builder.toString();
	}

	/**
	 * Removes every slash after the first '?' and keeps the path intact, so a/b?x=1/2 becomes
	 * a/b?x=12. The address passed in buildUrl has no '?', so it comes back unchanged.
	 */
	private static String stripQuerySlashes(String url) {
		if(url.contains("?")) {
			int index = url.indexOf("?");
			String head = url.substring(0, index + 1);
			StringBuffer result = new StringBuffer(head);
			String query = url.substring(index + 1).replaceAll("/", "");
			result.append(query);
			return result.toString();
		}
		return url;
	}

	/**
	 * 实名网页返回
	 */
	@JavascriptInterface
	public boolean onEvent(String action, final String param) {
		// Returns true on every path, including an unknown action and a param that is not valid
		// JSON, which ends in the empty catch.
		try {
			LogUtils.debug(LOG_TAG, "action:" + action + " data:" + param);
			
			if(!"gamehall.realNameCheck".equals(action)) {
				LogUtils.debug(LOG_TAG, "wrong action:" + action);
				return true;
			}
			
			JSONObject obj = new JSONObject(param);
			String status = obj.optString("action");
			// The match ignores case, so SUCCESS counts. Any other value or a missing action is
			// recorded as a failure and leaves the dialog open.
			boolean success = "success".equalsIgnoreCase(status);
			StatisticsAgent.getInstance().onEvent("realNameDialog", "点击提交实名认证信息", "状态", success ? "成功" : "失败");
			if(success) {
				// When the top activity is available, showNoticeDialog first dismisses the dialog
				// RealNameManager tracks, which is this one when the manager opened it, and then
				// shows the notice.
				RealNameManager.getInstance().showNoticeDialog();
			}
		} catch (JSONException e) {
		}
		return true;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		webViewAgent.onDestroy();
	}
}
