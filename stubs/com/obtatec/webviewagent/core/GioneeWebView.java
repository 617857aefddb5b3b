package com.obtatec.webviewagent.core;

import android.content.Context;
import android.webkit.WebView;

/** Stand-in for the WebView wrapper library (outside code, not rebuilt): its WebView, a plain android.webkit.WebView. */
public class GioneeWebView extends WebView {

    public GioneeWebView(Context context) {
        super(context);
    }
}
