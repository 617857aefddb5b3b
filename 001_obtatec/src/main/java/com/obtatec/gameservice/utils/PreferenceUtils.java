/*
 * Reads and writes go through prefs(), which looks up the same private file each time from the SDK
 * account manager's app context; longs can be written, strings only read.
 */
package com.obtatec.gameservice.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtatec.game.offlinesdk.floatwindow.common.AccountManager;

/**
 * Values gameservice keeps across restarts, in one preferences file of the app. Needs the SDK's
 * init to have run (it reads the app context).
 */
public class PreferenceUtils {
	private static final String FILE_NAME = "gameservice_prefs";

	private PreferenceUtils() {
	}

	private static SharedPreferences prefs() {
		return AccountManager.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static long getLong(String key, long defValue) {
		return prefs().getLong(key, defValue);
	}

	public static void putLong(String key, long value) {
		// apply updates the in-memory values at once, so a getLong right after sees the new value,
		// while the disk write happens later in the background and its failure is not reported.
		prefs().edit().putLong(key, value).apply();
	}
}
