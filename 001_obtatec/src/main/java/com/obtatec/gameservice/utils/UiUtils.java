/*
 * getColor uses the app context directly and the other lookups pass through ResourceUtils, so both
 * classes see the same context. loadContent turns Base64 text into HTML for a WebView, and
 * formatUrl appends the statistics string from ResourceUtils.getSpInfo, the package name and the
 * brand as query arguments.
 */
package com.obtatec.gameservice.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.obtatec.gameservice.AppContextProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * View helpers of the 001 dialogs: resources by id (floatwindow.res.values.*) on the 001 app
 * context, backgrounds, web content and URLs.
 */
public final class UiUtils {

	private static Context context() {
		return AppContextProvider.getInstance().getContext();
	}

	public static int getColor(int id) {
		// The one-argument getColor ignores the theme.
		return context().getResources().getColor(id);
	}

	/** Dimension resource in pixels. */
	public static int getDimension(int id) {
		return ResourceUtils.getDimen(id);
	}

	public static CharSequence getString(int id) {
		return ResourceUtils.getString(id);
	}

	public static Drawable getDrawable(int id) {
		return ResourceUtils.getDrawable(id);
	}

	/** Background that shows pressed while the view is pressed, normal otherwise. */
	public static void setStateBackground(View view, Drawable normal, Drawable pressed) {
		StateListDrawable drawable = new StateListDrawable();
		// the empty state set matches everything, so the pressed state goes first
		drawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
		drawable.addState(new int[] {}, normal);
		view.setBackgroundDrawable(drawable);
	}

	/** Shows content given as Base64-encoded HTML (UTF-8). */
	public static void loadContent(WebView webView, String content) {
		try {
			// Invalid Base64 throws IllegalArgumentException, which is caught below and leaves the
			// view unchanged.
			String html = new String(Base64.decode(content, Base64.DEFAULT), "UTF-8");
			// With an empty base URL and a null history URL, relative links in the page have no
			// base to resolve against.
			webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", null);
		} catch (Exception e) {
			LogUtils.e("UiUtils", "bad content", e);
		}
	}

	/** Appends the public arguments sp, client_pkg and brand to the URL. */
	public static String formatUrl(String url, boolean needCache) {
		// HashMap keeps no fixed order, so the three arguments may appear in any order.
		Map<String, String> args = new HashMap<String, String>();
		args.put("sp", ResourceUtils.getSpInfo(needCache));
		args.put("client_pkg", ResourceUtils.getPackageName());
		// Only the brand is encoded here; sp arrives as getSpInfo built it, where only the model
		// was URL-encoded, and the package name is appended as it is.
		args.put("brand", Uri.encode(DeviceUtils.getBrand()));
		StringBuilder sb = new StringBuilder(url);
		if (!url.contains("?")) {
			sb.append("?");
		}
		for (Map.Entry<String, String> entry : args.entrySet()) {
			sb.append("&").append(entry.getKey()).append("=").append(entry.getValue());
		}
		return sb.toString();
	}
}
