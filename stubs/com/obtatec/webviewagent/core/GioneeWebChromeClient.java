package com.obtatec.webviewagent.core;

import android.webkit.WebChromeClient;

/** Stand-in for the WebView wrapper library (outside code, not rebuilt): its chrome client, a plain WebChromeClient. */
public class GioneeWebChromeClient extends WebChromeClient {
}
