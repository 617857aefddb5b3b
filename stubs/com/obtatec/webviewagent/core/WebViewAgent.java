package com.obtatec.webviewagent.core;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the WebView wrapper library (outside code, not rebuilt): sets up a {@link GioneeWebView}
 * over android.webkit. {@code initWith(activity, webView)}, the setters, {@code builder()}, then
 * {@code ready()} applies the settings agent (or the default: JavaScript on), the clients and the
 * JavaScript objects. {@link #onDestroy()} destroys the WebView.
 */
public class WebViewAgent {
    private final Builder builder;

    private WebViewAgent(Builder builder) {
        this.builder = builder;
    }

    public static Builder initWith(Activity activity, GioneeWebView webView) {
        return new Builder(activity, webView);
    }

    public WebViewAgent ready() {
        GioneeWebView webView = builder.webView;
        if (null != builder.settingsAgent) {
            builder.settingsAgent.settings(builder.activity, webView);
        } else {
            webView.getSettings().setJavaScriptEnabled(true);
        }
        if (null != builder.webViewClient) {
            webView.setWebViewClient(builder.webViewClient);
        }
        if (null != builder.webChromeClient) {
            webView.setWebChromeClient(builder.webChromeClient);
        }
        for (Map.Entry<String, Object> entry : builder.jsObjects.entrySet()) {
            webView.addJavascriptInterface(entry.getValue(), entry.getKey());
        }
        return this;
    }

    public void onDestroy() {
        builder.webView.destroy();
    }

    public static class Builder {
        private final Activity activity;
        private final GioneeWebView webView;
        private GioneeWebViewClient webViewClient;
        private GioneeWebChromeClient webChromeClient;
        private GioneeWebSettingsAgent settingsAgent;
        private final Map<String, Object> jsObjects = new LinkedHashMap<String, Object>();

        private Builder(Activity activity, GioneeWebView webView) {
            this.activity = activity;
            this.webView = webView;
        }

        public Builder setWebViewClient(GioneeWebViewClient client) {
            webViewClient = client;
            return this;
        }

        public Builder setWebChromeClient(GioneeWebChromeClient client) {
            webChromeClient = client;
            return this;
        }

        public Builder setWebSettingsAgent(GioneeWebSettingsAgent agent) {
            settingsAgent = agent;
            return this;
        }

        /** Registers obj as the page's JavaScript object called name. */
        public Builder addJavascriptInterface(String name, Object obj) {
            jsObjects.put(name, obj);
            return this;
        }

        public WebViewAgent builder() {
            return new WebViewAgent(this);
        }
    }
}
