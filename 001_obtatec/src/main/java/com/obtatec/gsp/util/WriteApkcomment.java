/*
 * Opens the installed APK as a zip file and returns its archive comment. It falls back to an empty
 * string when there is no comment or when reading fails.
 */
package com.obtatec.gsp.util;

import android.content.Context;

import java.util.zip.ZipFile;

/** Reads the channel id written as the zip comment of the app's own APK. */
public class WriteApkcomment {

	/** The comment of this app's APK, or "" when it has none or cannot be read. */
	public static String readApkComentInfo(Context context) {
		ZipFile apk = null;
		try {
			apk = new ZipFile(context.getPackageCodePath());
			String comment = apk.getComment();
			return comment == null ? "" : comment;
		} catch (Exception e) {
			GnLogUtil.w("no apk comment: " + e);
			return "";
		} finally {
			// Runs on every path; apk is still null if the ZipFile constructor threw, and
			// closeIOStream skips nulls.
			GnUtils.closeIOStream(apk);
		}
	}
}
