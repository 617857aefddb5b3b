/*
 * Answers two device questions from platform sources: the brand straight from Build, and the
 * telephony device id through the system service on the app context that AppContextProvider holds.
 */
package com.obtatec.gameservice.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.obtatec.gameservice.AppContextProvider;

public class DeviceUtils {
	private DeviceUtils() {
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	/** The device id, or "" when there is none or the app may not read it (API 29+). */
	public static String getImei() {
		try {
			TelephonyManager tm = (TelephonyManager) AppContextProvider.getInstance().getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			// A thrown SecurityException and a null id both end in "", so getSpInfo and
			// getServerId can concatenate the result without a check.
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}
}
