package com.obtatec.webviewagent.core;

import android.content.Context;
import android.webkit.WebView;

/**
 * Stand-in for the WebView wrapper library (outside code, not rebuilt): configures the WebView's settings
 * in place of the library's defaults when given to {@link WebViewAgent.Builder#setWebSettingsAgent}.
 */
public abstract class GioneeWebSettingsAgent {

    protected abstract void settings(Context context, WebView webView);
}
