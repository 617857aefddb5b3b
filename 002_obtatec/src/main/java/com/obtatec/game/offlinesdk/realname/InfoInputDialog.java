/*
 * Builds a full-screen dialog in code from a title bar with a close button, a horizontal progress
 * bar and a WebView. show loads the verification URL, made from the translated endpoint, the
 * account and uuid passed through Utils.getUTF8Code, and the public args. The page answers through
 * onEvent, which sends a statistics event and tells RealNameManager on success. The close button
 * is hidden when isForce is true, and the back key is ignored in either case.
 */
package com.obtatec.game.offlinesdk.realname;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.net.UrlTranslator;
import com.obtatec.game.offlinesdk.statis.StatisHelper;
import com.obtatec.game.offlinesdk.utils.Constant;
import com.obtatec.game.offlinesdk.utils.JsonConstant;
import com.obtatec.game.offlinesdk.utils.LogUtils;
import com.obtatec.game.offlinesdk.utils.R;
import com.obtatec.game.offlinesdk.utils.UrlConstant;
import com.obtatec.game.offlinesdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen dialog with the third-party real-name web page. The page reports its outcome through
 * the JavaScript object "gamehall": onEvent("gamehall.realNameCheck", "{\"action\":\"success\"}").
 */
class InfoInputDialog extends Dialog {
    private static final String TAG = "InfoInputDialog";
    private static final String JS_OBJECT_NAME = "gamehall";
    private static final String ACTION_REAL_NAME_CHECK = "gamehall.realNameCheck";

    /**
     * Context for every view; it is also set as the owner activity.
     */
    private Activity mActivity;
    /**
     * When true, the close button is hidden, so the dialog offers no way to close it.
     */
    private boolean mIsForce;
    /**
     * Created in onCreate and updated by the WebChromeClient as the page loads.
     */
    private ProgressBar mProgressBar;
    private WebView mWebView;

    public InfoInputDialog(Activity activity, boolean isForce) {
        // android.R.style.Theme gives a full-screen window; the title feature has to be requested
        // before content is set, and that happens later, in onCreate.
        super(activity, android.R.style.Theme);
        setOwnerActivity(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mActivity = activity;
        mIsForce = isForce;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(R.color.white);
        layout.addView(createTitleBar());
        // The horizontal style shows setProgress values from 0 to 100 as a bar.
        mProgressBar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
        layout.addView(mProgressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(createWebView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        super.setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    private View createTitleBar() {
        RelativeLayout titleBar = new RelativeLayout(mActivity);
        titleBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                R.dimen.real_name_dialog_title_height));

        TextView titleText = new TextView(mActivity);
        titleText.setText(R.string.real_name_check);
        titleText.setTextColor(R.color.realname_text_color);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.real_name_title_text_size);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(titleText, textParams);

        ImageView closeImg = new ImageView(mActivity);
        Utils.setBackground(closeImg, "close_normal.png", "close_press.png");
        // In forced mode the close button is GONE, so it takes up no space in the title bar.
        if (mIsForce) {
            closeImg.setVisibility(View.GONE);
        }
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss leads to onStop, which destroys the WebView.
                dismiss();
            }
        });
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.rightMargin = R.dimen.realname_dialog_close_img_margin_right;
        titleBar.addView(closeImg, closeParams);
        return titleBar;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private View createWebView() {
        mWebView = new WebView(mActivity);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.logd(TAG, "redirect url:" + url);
                // Every navigation, redirects included, is loaded inside this WebView instead of
                // being handed to another app.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and appears again as soon as the next page load reports
                // progress.
                if (100 == newProgress) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }
        });
        // Makes this dialog's @JavascriptInterface methods, here only onEvent, visible to the page
        // as the object gamehall.
        mWebView.addJavascriptInterface(this, JS_OBJECT_NAME);
        return mWebView;
    }

    @Override
    public void show() {
        super.show();
        // The URL is loaded after super.show, because the WebView exists only once onCreate has
        // run, and the first show runs it.
        mWebView.loadUrl(buildUrl());
    }

    private static String buildUrl() {
        String url = UrlTranslator.translateUrl(UrlConstant.THIRD_REAL_NAME_VERIFY);
        StringBuilder builder = new StringBuilder(url);
        // Uses & when the translated endpoint already has a query and ? otherwise; for example,
        // host/verify?a=1 becomes host/verify?a=1&uname=…&puuid=….
        builder.append(url.contains("?") ? "&uname=" : "?uname=").append(Utils.getUTF8Code(Constant.sAccount));
        builder.append("&puuid=").append(Utils.getUTF8Code(Constant.sUuid));
        // The public args are appended last, after uname and puuid.
        String finalUrl = Utils.appendPublicArgs(builder.toString(), false);
        LogUtils.logd(TAG, "url:" + finalUrl);
        return finalUrl;
    }

    /**
     * Called by the page (on the JavaScript bridge thread) when the verification ends.
     */
    @JavascriptInterface
    public boolean onEvent(String action, String param) {
        LogUtils.logd(TAG, "action:" + action + " param:" + param);
        // Calls with any other action are ignored but still return true.
        if (!ACTION_REAL_NAME_CHECK.equals(action)) {
            return true;
        }
        try {
            JSONObject obj = new JSONObject(param);
            // Counts as success only when the action field equals the success constant, ignoring
            // case; any other value, or none, is failure. The statistics event is sent in both
            // cases.
            boolean success = JsonConstant.SUCCESS.equalsIgnoreCase(obj.optString(JsonConstant.ACTION));
            StatisHelper.getInstance().send("realNameDialog", "点击提交实名认证信息", "状态", success ? "成功" : "失败");
            if (success) {
                // A failure only records the statistic; the page stays open for another attempt.
                RealNameManager.getInstance().onVerifySuccess();
            }
        } catch (JSONException e) {
            // A malformed param is logged, and no statistic is sent because parsing fails before
            // the send.
            LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
        }
        return true;
    }

    /** Runs on the main thread when the dialog is dismissed, from any thread. */
    @Override
    protected void onStop() {
        super.onStop();
        // After dismissal the WebView is destroyed, so each verification needs a new dialog
        // instance.
        mWebView.destroy();
    }

    // The back key does not close the dialog, as in the other real-name dialogs
    @Override
    public void onBackPressed() {
    }
}
