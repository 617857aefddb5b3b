/*
 * A thin static front over LogUtils: d and both i forms write through logd, while w and both e
 * forms write through loge. The tag is the fixed "GnLogUtil" unless the caller passes one.
 */
package com.obtatec.gsp.util;

import com.obtatec.game.offlinesdk.utils.LogUtils;

/** Log calls of the gsp classes, written through the SDK's LogUtils. */
public class GnLogUtil {
	private static final String TAG = "GnLogUtil";

	public static void d(String msg) {
		LogUtils.logd(TAG, msg);
	}

	public static void i(String msg) {
		LogUtils.logd(TAG, msg);
	}

	public static void i(String tag, String msg) {
		LogUtils.logd(tag, msg);
	}

	public static void w(String msg) {
		LogUtils.loge(TAG, msg);
	}

	public static void e(String msg) {
		LogUtils.loge(TAG, msg);
	}

	public static void e(String tag, String msg) {
		LogUtils.loge(tag, msg);
	}
}
