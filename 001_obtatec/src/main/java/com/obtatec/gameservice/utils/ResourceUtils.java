/*
 * Every method resolves the app context anew through context(), so nothing is cached between calls
 * and results follow the current display, network and package state. getSpInfo assembles a
 * statistics string from system properties, the display, the network and the encrypted device id,
 * writing each missing piece as "null"; getServerId derives a key and an iv by MD5 and encrypts
 * with them. The rest are thin wrappers over PackageManager, Display, Settings and Intent calls.
 */
package com.obtatec.gameservice.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.obtatec.gameservice.AppContextProvider;
import com.obtatec.gameservice.account.AccountManager;
import com.obtatec.gsp.util.GnCommonUtil;

import java.io.File;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

/**
 * Resources, device facts and system calls of the 001 SDK, all on the 001 app context
 * (AppContextProvider, set by init).
 */
public final class ResourceUtils {
	private static final String TAG = "ResourceUtils";
	/**
	 * Reported by getJarVersion, the first field of getServerId's plaintext and getGspVersion's
	 * fallback when that package is missing.
	 */
	private static final String JAR_VERSION = "4.0.5.t";
	private static final String APK_MIME = "application/vnd.android.package-archive";

	private static Context context() {
		return AppContextProvider.getInstance().getContext();
	}

	/**
	 * Runs before init too, so it uses the activity rather than the app context.
	 */
	public static void showNotInitToast(final Activity activity) {
		// runOnUiThread runs the toast at once when already on the UI thread and posts it
		// otherwise, so a worker thread can call this too.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity.getApplicationContext(), "请先调用SDK初始化接口",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void notifyNotInitialized(Activity activity) {
		showNotInitToast(activity);
	}

	/** True when this process is the app's main process (its name is the package name). */
	public static boolean isMainProcess() {
		Context context = context();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				// Only this process's own entry decides: a secondary process named e.g.
				// "com.example:remote" differs from "com.example" and gives false, as do a null
				// list and a list without this pid.
				if (info.pid == Process.myPid()) {
					return context.getPackageName().equals(info.processName);
				}
			}
		}
		return false;
	}

	/** True when the app may draw the float window over other apps. */
	public static boolean isFloatSupported() {
		// Overlay permission is a user-granted setting only from API 23; below it true is returned
		// without asking.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context());
	}

	public static String getJarVersion() {
		return JAR_VERSION;
	}

	public static String getSdkType() {
		return "offline";
	}

	/**
	 * The "_"-joined statistics string: model_gspVersion_romVersion_androidVersion_w*h_channel_
	 * network_encodedImei. With needCache the network stays "null".
	 */
	public static String getSpInfo(boolean needCache) {
		DisplayMetrics metrics = context().getResources().getDisplayMetrics();
		int height = metrics.heightPixels;
		// heights reduced by system bars count as the standard resolution
		if (height >= 700 && height <= 800) {
			height = 800;
		} else if (height >= 1180 && height <= 1280) {
			height = 1280;
		}
		String model = getSystemProp("ro.product.model");
		// the ROM version loses any prefix before its first digit, e.g. "V3.2.1" gives "3.2.1"
		String rom = getSystemProp("ro.gn.gnromvernumber").replaceFirst("^\\D+(?=\\d)", "");
		String android = getSystemProp("ro.build.version.release");
		// Only the model is URL-encoded: "AB_1 " is trimmed, becomes "AB+1" and then "AB%2B1".
		// With ROM "V3.2", Android "10", width 720, height 1184 and a Wi-Fi network the result
		// reads "AB%2B1_<gspVersion>_3.2_Android10_720*1280_null_wifi_<cipher>"; the channel field
		// is always "null".
		return encode("null".equals(model) ? model : sep(model.trim())) + "_"
				+ getGspVersion() + "_" + sep(rom) + "_"
				+ ("null".equals(android) ? android : sep("Android" + android)) + "_"
				+ metrics.widthPixels + "*" + height + "_null_"
				+ (needCache ? "null" : getNetworkType()) + "_"
				+ AesHexCipher.encryptWithDefaultKey(DeviceUtils.getImei());
	}

	private static String getGspVersion() {
		try {
			// Any failure, typically NameNotFoundException when the package is absent, falls back
			// to JAR_VERSION; a null versionName would be concatenated as "null".
			return context().getPackageManager().getPackageInfo("com.obtatec.gsp", 0).versionName;
		} catch (Exception e) {
			return JAR_VERSION;
		}
	}

	private static String getNetworkType() {
		ConnectivityManager manager = (ConnectivityManager) context()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// No manager, no active network or no type name all give "null", the same placeholder the
		// other fields use.
		if (info == null || info.getTypeName() == null) {
			return "null";
		}
		// Locale.US keeps lower-casing independent of the device language, so "MOBILE" gives
		// "mobile" under every locale; sep then keeps any "_" from splitting the field.
		return sep(info.getTypeName().toLowerCase(Locale.US));
	}

	/** Reads a system property through the hidden SystemProperties API; "null" when unknown. */
	private static String getSystemProp(String key) {
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			// The second argument is the default returned for an unset key, so an absent property
			// and an empty value both end as "null", as does any reflection failure.
			String value = (String) c.getMethod("get", String.class, String.class)
					.invoke(null, key, "null");
			return value == null || value.isEmpty() ? "null" : value;
		} catch (Exception e) {
			return "null";
		}
	}

	/** "_" separates the fields, so it becomes "+" inside a field. */
	private static String sep(String value) {
		return value.replace("_", "+");
	}

	private static String encode(String value) {
		try {
			// URLEncoder writes a space as "+" and "+" as "%2B", so a "+" that sep put in stays
			// distinct from an encoded space.
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return "null";
		}
	}

	public static String getClientPkg() {
		// Same value as getPackageName, under the name the request arguments use.
		return getPackageName();
	}

	public static String getPackageName() {
		return context().getPackageName();
	}

	public static String getClientId() {
		return ClientIdUtils.getClientId();
	}

	/**
	 * Login report check value: AES of "jarVersion_imei_account" with key md5(url name + imei +
	 * account)[0..16] and iv md5(puuid)[0..16], as hex.
	 */
	public static String getServerId(String url) {
		String imei = DeviceUtils.getImei();
		String account = AccountManager.getInstance().getUname();
		account = account == null ? "" : account;
		String puuid = AccountManager.getInstance().getPuuid();
		String urlSeed = url.replaceAll("/*(\\?+.*)?$", "");
		urlSeed = urlSeed.substring(urlSeed.lastIndexOf('/') + 1).toUpperCase(Locale.US);
		// Key and iv are each the first 16 of the 32 hex characters of an MD5 string; a null
		// account or puuid is hashed as the empty string.
		String key = md5(urlSeed + imei + account).substring(0, 16);
		String iv = md5(puuid == null ? "" : puuid).substring(0, 16);
		return AesHexCipher.encrypt(key, JAR_VERSION + "_" + imei + "_" + account, iv);
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking to 0..255 and "%02x" give two lower-case digits per byte, e.g. 10 gives
				// "0a" and -1 gives "ff", so the result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Rethrowing unchecked spares callers a checked exception; MD5 and UTF-8 are standard
			// on the platform, so this path is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	/** Dimension resource in pixels. */
	public static int getDimen(int id) {
		// getDimensionPixelSize rounds to whole pixels and turns any non-zero size into at least
		// one pixel.
		return context().getResources().getDimensionPixelSize(id);
	}

	public static Drawable getDrawable(int id) {
		// The one-argument form resolves the drawable without a theme.
		return context().getResources().getDrawable(id);
	}

	public static String getString(int id) {
		return context().getString(id);
	}

	/** Window type of the float window. */
	public static int getWindowType() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From API 26 an app's overlay windows must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE
			// serves earlier versions.
			return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}
		return WindowManager.LayoutParams.TYPE_PHONE;
	}

	/** The screen area usable by apps. */
	public static Rect getRectSize() {
		Rect rect = new Rect();
		getDisplay().getRectSize(rect);
		return rect;
	}

	/** The whole screen, system bars included (the usable size before API 17). */
	public static Point getScreenRealPoint() {
		Point point = new Point();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			getDisplay().getRealSize(point);
		} else {
			getDisplay().getSize(point);
		}
		return point;
	}

	private static Display getDisplay() {
		// The display is fetched on every call, so getRectSize and getScreenRealPoint reflect the
		// current rotation, with width and height swapped in landscape.
		return ((WindowManager) context().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}

	public static boolean isAppInstalled(String packageName) {
		try {
			// Flags 0 ask for no extra data; only whether the package exists matters.
			context().getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Starts the intent; an ActivityNotFoundException reaches the caller. */
	public static void startActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}

	/** Version code of an installed app, 0 when it is not installed. */
	public static int getVersionCode(String packageName) {
		try {
			return context().getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * Whether the game hall download must ask for the storage permission: a run-time permission
	 * from Android 6.0, not needed from Android 10 on (the download manager then writes to the
	 * public Downloads directory without it), and never granted from Android 13 on.
	 */
	public static boolean needsRuntimePermission() {
		// Example: API 23 to 28 give true, API 22 and API 29 onward give false.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
	}

	/**
	 * True when the system download manager has been disabled, so a download must go through the
	 * browser instead.
	 */
	public static boolean shouldOpenInBrowser(Activity activity) {
		try {
			int state = activity.getPackageManager()
					.getApplicationEnabledSetting("com.android.providers.downloads");
			// Default and enabled states give false, as does the IllegalArgumentException thrown
			// when that package does not exist; the download manager is then taken as usable.
			return state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
					|| state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
					|| state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	public static void openUrl(Activity activity, String url) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			// The failure is only logged; the caller is not told and nothing opens.
			LogUtils.e(TAG, "no browser for " + url, e);
		}
	}

	/** True when the file is an APK archive that the package manager can read. */
	public static boolean isApkInstallable(String path, Context context) {
		// getPackageArchiveInfo gives null for a file it cannot parse, such as a partial or
		// damaged download, so callers can check a file before installApk.
		return context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
	}

	/** Opens the system installer for the APK. */
	public static void installApk(File apk, Context context) {
		Intent intent = setupInstallIntent(apk, context, new Intent(Intent.ACTION_VIEW));
		// The context may be an application or service context, and starting an activity from one
		// needs FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Points the intent at the APK as a file URI. The APKs live in external public storage, which
	 * the installer can read.
	 */
	public static Intent setupInstallIntent(File apk, Context context, Intent intent) {
		// setDataAndType sets both together; setData and setType each clear the other, so calling
		// them one after another would lose a value.
		intent.setDataAndType(Uri.fromFile(apk), APK_MIME);
		return intent;
	}

	public static File getPublicFile(String dir, String name) {
		// Only builds the path; neither the directory nor the file is created or checked.
		return new File(Environment.getExternalStoragePublicDirectory(dir), name);
	}

	/** True on the brand's own devices (by manufacturer). */
	public static boolean isOwnBrandDevice() {
		// The device test itself lives in GnCommonUtil.
		return GnCommonUtil.isGionee();
	}
}
