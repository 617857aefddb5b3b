package com.obtatec.webviewagent.core;

import android.webkit.WebViewClient;

/** Stand-in for the WebView wrapper library (outside code, not rebuilt): its client, a plain WebViewClient. */
public class GioneeWebViewClient extends WebViewClient {
}
