/*
 * Returns the public Downloads path only while external storage is mounted read-write; a read-only
 * mount and unmounted or removed storage all give null, which callers must check before building a
 * file.
 */
package com.obtatec.gameservice.utils;

import android.os.Environment;

/**
 * Where the game hall APK is downloaded: the shared external Downloads directory (the download
 * manager writes only to standard public directories from Android 10 on).
 */
public class StorageUtils {

	private StorageUtils() {
	}

	/** The download directory's path, or null while external storage is not mounted. */
	public static String getDownloadDirPath() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
	}
}
