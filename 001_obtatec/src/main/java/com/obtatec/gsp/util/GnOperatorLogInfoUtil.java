/*
 * Sends one GnLogInfo to the log under the GnOperatorLog tag, choosing the error or the info
 * channel by its isError flag; info must not be null.
 */
package com.obtatec.gsp.util;

import android.content.Context;

import com.obtatec.gsp.data.GnLogInfo;

/** Writes operation log entries to the log. */
public class GnOperatorLogInfoUtil {
	private static final String TAG = "GnOperatorLog";

	public static void saveLog(Context context, GnLogInfo info) {
		if (info.isError) {
			GnLogUtil.e(TAG, info.toString());
		} else {
			GnLogUtil.i(TAG, info.toString());
		}
	}
}
