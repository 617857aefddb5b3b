/*
 * A WebView without scroll bars that shows HTML delivered as Base64 text, as used by the real-name
 * tips dialog. Links clicked in the page are passed to the system as VIEW intents, so they open
 * outside this view.
 */
package com.obtatec.game.offlinesdk.realname;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;

public class TipsWebView extends WebView{
	public TipsWebView(final Context context) {
		super(context);
		
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		
		// Links are opened in an external viewer instead of this view
		WebViewClient client = new WebViewClient() {
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
           	    Intent intent = new Intent();  
           	    intent.setAction("android.intent.action.VIEW");    
           	    Uri content_url = Uri.parse(url);  
           	    intent.setData(content_url);   
           	    // NEW_TASK is required because the context may not be an Activity, and
           	    // startActivity from a non-Activity context fails without it.
           	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           	    context.startActivity(intent);  
           	    // Returning true stops the web view from loading the link itself.
           	    return true;  
            }
        };
		setWebViewClient(client);
	}

	// webStr holds Base64-encoded HTML
	public void setData(String webStr) {
		try {
			// Base64.DEFAULT also accepts input that contains line breaks.
			byte[] newData = Base64.decode(webStr, Base64.DEFAULT);
			// The decoded bytes are read as UTF-8, and the web view is told the content is UTF-8
			// HTML.
			loadDataWithBaseURL("", new String(newData, "UTF-8"), "text/html", "UTF-8", null);
		} catch (UnsupportedEncodingException e) {
		}
	}
}
