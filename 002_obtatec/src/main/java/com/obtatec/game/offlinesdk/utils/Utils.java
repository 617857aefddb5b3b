/*
 * Static helpers that an offline game SDK uses for assets, device and package queries, activity
 * launches and broadcasts, and building identifiers. Most methods read the shared application
 * context from GamePlatformImpl.getAppContext(), so that context must be set before any of them is
 * called. Activity launches go through the private startActivity, which adds task flags, checks
 * that some activity resolves the intent and hides the floating window after launching. Identifier
 * helpers combine the static Constant.sAccount and Constant.sUuid, the device id and the SDK
 * version string, hash them with MD5 and encode the results as lowercase hex. The test-environment
 * flag is computed once, when the class loads, and selects between two ids in the web fallback.
 */
package com.obtatec.game.offlinesdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.obtatec.game.offlinesdk.common.GamePlatformImpl;
import com.obtatec.game.offlinesdk.floatwindows.FloatWindowsManager;
import com.obtatec.game.offlinesdk.lotterydraw.LotteryDrawManager;
import com.obtatec.gameservice.utils.AesHexCipher;
import com.obtatec.game.offlinesdk.net.UrlTranslator;
import com.obtatec.game.offlinesdk.statis.StatisHelper;
import com.obtatec.game.offlinesdk.upgrade.QuitInfoManager;
import com.obtatec.gsp.common.GnCommonConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

public class Utils {
	private static final String TAG = "Utils";
	public static final String AMIGOPLAY_INTENT_ACTION_SINGLE_USERCENTER = "amigoplay.intent.action.SINGLE.USERCENTER";
	public static final String AMIGOPLAY_INTENT_ACTION_SINGLE_EVENTLIST = "amigoplay.intent.action.SINGLE.EVENTLIST";
	public static final String AMIGOPLAY_INTENT_ACTION_OFFLINE_FEED_BACK = "amigoplay.intent.action.OFFLINE_FEED_BACK";

	private static final String UTF_8 = "UTF-8";
	/**
	 * Marker file name; when a file with this name exists in the SDK home directory on external
	 * storage, TEST_ENV becomes true.
	 */
	private static final String TEST_FILE = "gamesdk1234567890test";

	/**
	 * Cached device id filled lazily by getOriginalIMEI; it stays null until a lookup succeeds,
	 * and an empty value is looked up again on the next call.
	 */
	private static String sOriginalImei = null;

	private static final int NULL_FLAGS = 0;
	private static final String STR_NULL = "null";

	private static final String ACTION_LOTTERY_DRAW_DETAIL = "amigoplay.intent.action.LOTTERY_DRAW_DETAIL";
	private static final String ACTION_GIFT_LIST = "amigoplay.intent.action.GIFT_LIST";

	private static final String KEY_APP_ID = "app_id";
	private static final String KEY_LOGOUT = "account_logout_intent_extra";
	private static final String KEY_ACCOUNT = "key_account";
	private static final String KEY_GAME_PACKAGE = "key_game_package";
	private static final String KEY_UUID = "key_uuid";

	/**
	 * Evaluated once during class initialisation, so creating or deleting the marker file later
	 * has no effect until the process restarts. TEST_FILE is declared above, so it is already set
	 * when this line runs.
	 */
	private static final boolean TEST_ENV = isFileExisting(TEST_FILE);
	private static final String ACTION_GAMEHALL = "gn.com.android.gamehall.action.HOME";

	public static boolean isTestEnv() {
		return TEST_ENV;
	}

	/**
	 * Returns true only when the name is non-empty, external storage is mounted and the file
	 * exists directly under the SDK home directory. A null name throws NullPointerException at
	 * isEmpty().
	 */
	public static boolean isFileExisting(String fileName) {
		if (!fileName.isEmpty() && StorageUtils.isSDCardMounted()
				&& isFileExisting(StorageUtils.getHomeDirAbsolute(), fileName)) {
			return true;
		}
		return false;
	}

	private static boolean isFileExisting(String parentDir, String fileName) {
		String filePath = parentDir + File.separator + fileName;
		File file = new File(filePath);
		return file.exists();
	}

	/**
	 * Fills a Rect with the size of the default display, as reported by Display.getRectSize, using
	 * the window service of the application context.
	 */
	public static Rect getScreenRect() {
		Context context = GamePlatformImpl.getAppContext();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Rect outSize = new Rect();
		wm.getDefaultDisplay().getRectSize(outSize);
		return outSize;
	}

	/**
	 * 
	 * @param view
	 *            应用背景的view.
	 */
	public static void setBackground(View view, String normal, String pressed) {
		// The pressed image is loaded twice, once for the focused slot and once for the pressed
		// slot. Each name is resolved under game/drawable/ in the assets by getDrawable.
		Drawable drawableNormal = getDrawable(normal);
		Drawable drawableFocused = getDrawable(pressed);
		Drawable drawablePressed = getDrawable(pressed);
		setBackground(view, drawableNormal, drawableFocused, drawablePressed);
	}

	/**
	 * 
	 * @param view
	 *            应用背景的view.
	 */
	public static void setBackground(View view, Drawable normal,
			Drawable pressed) {
		// The same pressed drawable fills both the focused slot and the pressed slot of the state
		// list.
		StateListDrawable stateListDrawable = getStateListDrawable(normal,
				pressed, pressed);
		view.setBackgroundDrawable(stateListDrawable);
	}

	/**
	 * 
	 * @param view
	 *            应用背景的view.
	 */
	private static void setBackground(View view, Drawable normal,
			Drawable focused, Drawable pressed) {
		StateListDrawable stateListDrawable = getStateListDrawable(normal,
				focused, pressed);
		view.setBackgroundDrawable(stateListDrawable);
	}

	/**
	 * 
	 * @param fileName
	 *            图片文件名
	 * @return 返回图片Drawable.
	 */
	public static Drawable getDrawable(String fileName) {
		// Any failure, such as a missing asset or a decode error, is swallowed and returns null.
		// The finally block always closes the stream. The path is relative to the assets root, so
		// "btn.png" opens game/drawable/btn.png.
		Context context = GamePlatformImpl.getAppContext();
		Drawable drawable = null;
		InputStream is = null;
		try {
			String path = "game/drawable/" + fileName;
			is = context.getAssets().open(path);
			drawable = BitmapDrawable.createFromResourceStream(
					context.getResources(), null, is, "", null);
		} catch (Exception e) {
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
		}
		return drawable;
	}

	public static StateListDrawable getStateListDrawable(Drawable normal,
			Drawable focused, Drawable pressed) {
		// A StateListDrawable uses the first entry whose state set matches the view, so the order
		// of addState calls matters. Pressed+enabled is tested first, then focused+window-focused,
		// then enabled, and the empty set last matches every remaining state, for example a
		// disabled view.
		StateListDrawable sd = new StateListDrawable();
		int statePressed = android.R.attr.state_pressed;
		int stateFocused = android.R.attr.state_focused;
		int stateEnabled = android.R.attr.state_enabled;
		int stateWindowFocused = android.R.attr.state_window_focused;
		int[][] stateSets = { { statePressed, stateEnabled }, { stateEnabled, stateFocused }, { stateEnabled },
				{ stateFocused, stateWindowFocused }, { stateWindowFocused }, new int[0] };
		sd.addState(stateSets[0], pressed);
		sd.addState(stateSets[3], focused);
		sd.addState(stateSets[2], normal);
		// 其余状态使用禁用图片
		String fileName = "gionee/drawable/download_button_state_disable.jpg";
		sd.addState(stateSets[5], getDrawable(fileName));
		return sd;
	}

	public static StateListDrawable getStateListDrawable(String normal,
			String focused, String pressed) {
		Drawable drawableNormal = getDrawable(normal);
		Drawable drawableFocused = getDrawable(focused);
		Drawable drawablePressed = getDrawable(pressed);
		return getStateListDrawable(drawableNormal, drawableFocused, drawablePressed);
	}

	/**
	 * URL-encodes the text as UTF-8; on UnsupportedEncodingException it returns the literal
	 * "null", which isStrValid treats as invalid.
	 */
	public static String getUTF8Code(String text) {
		try {
			return URLEncoder.encode(text, UTF_8);
		} catch (UnsupportedEncodingException ex) {
			return STR_NULL;
		}
	}

	/**
	 * 看是否有对应包名的应用装上.
	 * 
	 * @param packageName
	 *            包名.
	 */
	public static boolean isAppInstalled(String packageName) {
		// Flags 0 ask only for basic ApplicationInfo. Only NameNotFoundException maps to false;
		// any other exception propagates to the caller.
		boolean exist = true;
		try {
			Context context = GamePlatformImpl.getAppContext();
			context.getPackageManager().getApplicationInfo(packageName,
					NULL_FLAGS);
		} catch (NameNotFoundException e) {
			exist = false;
		}
		return exist;
	}

	/**
	 * 
	 * @return 本应用的包名.
	 */
	public static String getPackageName() {
		Context context = GamePlatformImpl.getAppContext();
		return context.getPackageName();
	}

	/**
	 * 
	 * @return 本应用的版本号.
	 */
	public static int getVersionCode() {
		return getAppVersionCode(getPackageName());
	}

	/**
	 * 
	 * @return 指定包名应用的版本号.
	 */
	public static int getAppVersionCode(String packageName) {
		// Returns 0 when the package is not installed.
		int versionCode = 0;
		try {
			PackageInfo packageInfo = getPackageInfo(packageName);
			versionCode = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
		}
		return versionCode;
	}

	public static String getAppVersionName(String packageName) {
		// Returns "" when the package is not installed, but passes through
		// PackageInfo.versionName, which can itself be null.
		String versionName = "";
		try {
			PackageInfo packageInfo = getPackageInfo(packageName);
			versionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
		}
		return versionName;
	}

	/**
	 * @param packageName
	 * @return PackageInfo.
	 */
	public static PackageInfo getPackageInfo(String packageName)
			throws NameNotFoundException {
		Context context = GamePlatformImpl.getAppContext();
		PackageManager packageManager = context.getPackageManager();
		return packageManager.getPackageInfo(packageName, NULL_FLAGS);
	}

	public static String getAppName(String packageName) {
		// Any exception, not only a missing package, leaves the result as "".
		String appName = "";
		try {
			Context context = GamePlatformImpl.getAppContext();
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = getPackageInfo(packageName);
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			CharSequence label = applicationInfo.loadLabel(pm);
			appName = label.toString();
		} catch (NameNotFoundException e) {
		} catch (Exception e) {
		}
		return appName;
	}

	/**
	 * 计算文件MD5
	 * 
	 * @param file
	 *            需要计算的文件
	 * @return 文件的MD5值
	 */
	public static String getFileMd5(File file) {
		// A null file yields the string "null", while a read or digest failure is logged and
		// yields a Java null, so callers must handle both.
		if (file == null) {
			return "null";
		}

		MessageDigest digester = null;
		FileInputStream fs = null;
		byte[] bytes = new byte[8192];
		int byteCount;
		byte[] digest = null;
		try {
			digester = MessageDigest.getInstance("MD5");
			fs = new FileInputStream(file);
			// Reads in 8 KB chunks until read returns a count of 0 or less (-1 at end of stream),
			// feeding only the bytes actually read into the digest.
			while ((byteCount = fs.read(bytes)) > 0) {
				digester.update(bytes, 0, byteCount);
			}
			digest = digester.digest();
		} catch (Exception e) {
			LogUtils.loge("test", e.getMessage());
		} finally {
			if (fs != null) {
				try {
					fs.close();
					fs = null;
				} catch (Exception e) {
				}
			}
		}
		return digest == null ? null : byteArrayToString(digest);
	}

	private static String byteArrayToString(byte[] bytes) {
		// Writes two lowercase hex digits per byte, high nibble first, so 0x0A becomes "0a" and a
		// 16-byte MD5 gives 32 characters. The 0xf masks remove the sign extension of negative
		// bytes.
		StringBuilder ret = new StringBuilder(bytes.length << 1);
		for (int i = 0; i < bytes.length; i++) {
			ret.append(Character.forDigit((bytes[i] >> 4) & 0xf, 16));
			ret.append(Character.forDigit(bytes[i] & 0xf, 16));
		}
		return ret.toString();
	}

	public static String getStringFromAssetsFile(String filePath) {
		// Reads the whole asset into memory in 1 KB chunks and decodes it as UTF-8. It returns
		// null if the asset cannot be opened or read.
		InputStream inputStream = null;
		String content = null;
		ByteArrayOutputStream outStream = null;
		try {
			Context context = GamePlatformImpl.getAppContext();
			inputStream = context.getAssets().open(filePath);
			outStream = new ByteArrayOutputStream();
			int len = 0;
			byte[] buffer = new byte[1024];
			while ((len = inputStream.read(buffer)) > 0) {
				outStream.write(buffer, 0, len);
			}
			outStream.flush();
			byte[] data = outStream.toByteArray();
			content = new String(data, UTF_8);
		} catch (IOException e) {
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException e) {
			}
		}
		return content;
	}

	private static NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager cmgr = (ConnectivityManager) GamePlatformImpl
				.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		return cmgr.getActiveNetworkInfo();
	}

	/**
	 * True whenever an active NetworkInfo exists; it does not check NetworkInfo.isConnected().
	 */
	public static boolean hasNetwork() {
		NetworkInfo networkInfo = getActiveNetworkInfo();
		return (networkInfo != null);
	}

	public static boolean isStrValid(String str) {
		// Rejects null, empty and any casing of "null", which matches the fallback string from
		// getUTF8Code and the "null" returned by getFileMd5.
		return !TextUtils.isEmpty(str) && !str.equalsIgnoreCase(STR_NULL);
	}

	public static boolean isMapValid(Map<String, Object> map) {
		return map != null && map.size() > 0;
	}

	public static String getTopActivityPkgName() {
		ActivityManager am = (ActivityManager) GamePlatformImpl.getAppContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// From Lollipop on, getRunningTasks returns only the caller's own tasks, so the process
		// list is used instead.
		if (isLollipop()) {
			return getNewTopActivityPkgName(am);
		} else {
			return getOldTopActivityPkgName(am);
		}
	}

	public static boolean isLollipop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	private static String getOldTopActivityPkgName(ActivityManager am) {
		try {
			// Throws inside the try if no task is returned (get(0) on an empty list); the catch
			// turns any such failure into "".
			RunningTaskInfo info = am.getRunningTasks(1).get(0);
			String curPkgName = info.topActivity.getPackageName();
			return curPkgName != null ? curPkgName : "";
		} catch (Exception e) {

		}
		return "";
	}

	private static String getNewTopActivityPkgName(ActivityManager am) {
		try {
			List<RunningAppProcessInfo> appProcesses = am
					.getRunningAppProcesses();
			if (appProcesses == null) {
				return "";
			}
			// Returns the name of the first process reporting foreground or visible importance, in
			// list order. That is a process name, which equals the package name only when the
			// process has no custom name. It returns "" when none qualifies.
			for (RunningAppProcessInfo appProcess : appProcesses) {
				int importance = appProcess.importance;
				String processName = appProcess.processName;
				if (importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						|| importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
					return processName;
				}
			}
		} catch (Exception e) {

		}
		return "";
	}

	public static void startLotteryDrawDetailActivity(String url, String id,
			String source) {
		Intent intent = new Intent(ACTION_LOTTERY_DRAW_DETAIL);
		// Copies the shared extras from createExtraIntent, then adds url and id. startActivity
		// adds the task flags.
		intent.putExtras(createExtraIntent(source));
		intent.putExtra("url", url);
		intent.putExtra("id", id);
		startActivity(intent);
	}

	private static Intent createExtraIntent(String source) {
		// The Intent is used only to carry extras. Values are read from the static config at call
		// time, so the account and uuid must be set before any launch that uses this.
		Intent intent = new Intent();
		intent.putExtra("source", source);
		intent.putExtra(KEY_LOGOUT, GnCommonConfig.sAccountLogoutNotifyAction);
		intent.putExtra(KEY_APP_ID, GnCommonConfig.sAppId);
		intent.putExtra(KEY_GAME_PACKAGE, GamePlatformImpl.getAppContext()
				.getPackageName());
		intent.putExtra(KEY_ACCOUNT, Constant.sAccount);
		intent.putExtra(KEY_UUID, Constant.sUuid);
		return intent;
	}

	public static void startGameGiftActivity(String source) {
		Intent intent = new Intent(ACTION_GIFT_LIST);
		intent.putExtras(createExtraIntent(source));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * NEW_TASK is needed because the launch uses the application context rather than an Activity,
	 * and CLEAR_TASK clears the target task first. Both are added even if the caller already set
	 * flags or replaced them with setFlags.
	 */
	private static void startActivity(Intent intent) {
		Context context = GamePlatformImpl.getAppContext();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// When no activity resolves the intent, the method logs and returns without launching, so
		// no ActivityNotFoundException is thrown and the floating window stays visible.
		if (null == intent.resolveActivity(GamePlatformImpl.getAppContext()
				.getPackageManager())) {
			LogUtils.logv(TAG, "resolveActivity null return");
			return;
		}
		context.startActivity(intent);
		// The floating window is hidden only after a launch that got this far.
		FloatWindowsManager.getInstance().dismissFloat();
	}

	public static void sendGetLotteryDrawBroadcast() {
		// Clears the shared lottery flag on the manager singleton before sending the request
		// broadcast.
		LotteryDrawManager.getInstance().mHasLotteryDrawEvent = false;
		final String action = "gn.com.android.gamehall.lotterydraw.GET_GAME_LOTTERY_DRAW_INFO";
		Intent intent = new Intent(action);
		intent.putExtra(KEY_APP_ID, GnCommonConfig.sAppId);
		intent.putExtra(KEY_GAME_PACKAGE, GamePlatformImpl.getAppContext()
				.getPackageName());
		GamePlatformImpl.getAppContext().sendBroadcast(intent);
	}

	public static boolean isCurrentAppInTop() {
		// Returns false before any lookup if the application context is not yet set. Otherwise it
		// compares this package with the name from getTopActivityPkgName, which on Lollipop and
		// later is a process name.
		if (null == GamePlatformImpl.getAppContext()) {
			return false;
		}
		return GamePlatformImpl.getAppContext().getPackageName()
				.equals(getTopActivityPkgName());
	}

	public static void sendLotteryDrawCountDownEndBroadcast(String id) {
		final String action = "gn.com.android.gamehall.lotterydraw.GET_LOTTERY_DRAW_ON_COUNT_DOWN_END";
		Intent intent = new Intent(action);
		intent.putExtra("id", id);
		GamePlatformImpl.getAppContext().sendBroadcast(intent);
	}

	public static void sendBroadcastToLogonGameHall() {
		// Implicit broadcast that carries the same uuid, package, app id and account as
		// createExtraIntent, but without the source or logout extras.
		Intent logonBroadcast = new Intent();
		logonBroadcast.setAction("com.obtatec.gamesdk.action.LOGON_GAMEHALL");
		logonBroadcast.putExtra(KEY_UUID, Constant.sUuid);
		logonBroadcast.putExtra(KEY_GAME_PACKAGE, GamePlatformImpl
				.getAppContext().getPackageName());
		logonBroadcast.putExtra(KEY_APP_ID, GnCommonConfig.sAppId);
		logonBroadcast.putExtra(KEY_ACCOUNT, Constant.sAccount);

		GamePlatformImpl.getAppContext().sendBroadcast(logonBroadcast);
	}

	public static void startMyCenterActivity(String source) {
		Intent intent = new Intent();
		intent.setAction(AMIGOPLAY_INTENT_ACTION_SINGLE_USERCENTER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(createExtraIntent(source));
		startActivity(intent);
	}

	public static void startEventListActivity(String source) {
		Intent intent = new Intent();
		intent.setAction(AMIGOPLAY_INTENT_ACTION_SINGLE_EVENTLIST);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(createExtraIntent(source));
		startActivity(intent);
	}

	public static String getClientId() {
		// Each account character c at index i overwrites the uuid character at (c + i) %
		// uuid.length(). Example: uuid "abcd", account "b" (98): 98 % 4 = 2, "ab" + 'b' + "d" =
		// "abbd", then MD5 hex. An empty account hashes the uuid unchanged. A non-empty account
		// needs a non-empty uuid, since a zero length makes the modulo throw ArithmeticException.
		String uuid = Constant.sUuid;
		String account = Constant.sAccount;
		// start is never changed, so substring always takes the prefix up to randStart, and the
		// uuid keeps its length after each replacement.
		int start = 0;
		for (int i = 0, len = account.length(); i < len; i++) {
			char c = account.charAt(i);
			int current = i;
			int offset = c + current;
			int randStart = offset % uuid.length();

			String newStr = uuid.substring(start, randStart);
			int randEnd = randStart + 1;

			uuid = newStr + c + uuid.substring(randEnd);
		}

		return getStringMd5(uuid);
	}

	private static String getStringMd5(String str) {
		byte[] digest = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = str.getBytes(UTF_8);
			digest = md.digest(bytes);
		} catch (Exception e) {
			return "";
		}

		// Pads bytes below 0x10 with a leading zero so every byte gives two hex digits and the
		// result is always 32 characters. Any exception while hashing returns "" instead.
		StringBuilder sb = new StringBuilder(digest.length << 1);
		for (byte b : digest) {
			if ((b & 0xFF) < 0x10)
				sb.append("0");
			sb.append(Integer.toHexString(b & 0xFF));
		}
		return sb.toString();
	}

	public static String getJarVersion() {
		return "4.0.5.t";
	}

	public static String getServerId(String url) {
		// Builds the three inputs separately and passes them to AesHexCipher.encrypt in the order
		// seed, source string, IV string. All three depend on the current account, and the uuid
		// and device id must already be set.
		String seed = getSeed(url);
		String src = getSrcServerId();
		String ivParam = getIvParam();
		return AesHexCipher.encrypt(seed, src, ivParam);
	}

	private static String getSeed(String url) {
		String urlSeed = getUrlSeed(url);
		String imeiSeed = getOriginalIMEI();
		String accountSeed = Constant.sAccount;

		// Example: seed part "GET", device id "X" and account "a" are joined into "GETXa", hashed
		// to 32 hex characters and cut to the first 16. Math.min keeps an empty hash result from
		// making substring throw.
		String seed = urlSeed + imeiSeed + accountSeed;
		seed = getStringMd5(seed);
		seed = seed.substring(0, Math.min(16, seed.length()));
		return seed;
	}

	private static String getSrcServerId() {
		String sdkVersion = getJarVersion();
		String imei = getOriginalIMEI();
		String account = Constant.sAccount;

		// Joins the SDK version, device id and account with underscores, e.g. "4.0.5.t_X_a".
		return sdkVersion + "_" + imei + "_" + account;
	}

	public static String getOriginalIMEI() {
		// Queries TelephonyManager only while the cache is null or empty. A null device id is
		// cached as "", so the next call queries again. If the query throws before anything is
		// cached, the method returns null.
		if (TextUtils.isEmpty(sOriginalImei)) {
			try {
				TelephonyManager telephonyManager = (TelephonyManager) GamePlatformImpl
						.getAppContext().getSystemService(
								Context.TELEPHONY_SERVICE);
				String deviceId = telephonyManager.getDeviceId();
				sOriginalImei = deviceId != null ? deviceId : "";
			} catch (Exception e) {
			}
		}
		return sOriginalImei;
	}

	private static String getIvParam() {
		// First 16 hex characters of the uuid's MD5. An empty hash result gives "".
		String uuid = Constant.sUuid;
		uuid = getStringMd5(uuid);
		uuid = uuid.substring(0, Math.min(16, uuid.length()));

		return uuid;
	}

	private static String getUrlSeed(String url) {
		url = url.replaceAll("/*(\\?+.*)?$", "");
		int index = url.lastIndexOf("/");
		url = url.substring(index + 1).toUpperCase(Locale.US);

		return url;
	}

	public static boolean isAndroidM() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * Accepts 18 characters: a non-zero digit and 5 digits, a 4-digit year starting 1-9, month
	 * 01-12, day 00-31, 3 digits, and a final digit or X/x. A null id throws at isEmpty().
	 */
	public static boolean isStandardId(String id) {
		if (id.isEmpty()) {
			return false;
		}
		String regex = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0-2]\\d)|3[0-1])\\d{3}([0-9]|X|x)$";
		return id.matches(regex);
	}

	public static boolean isStandardName(String name) {
		if (name.isEmpty()) {
			return false;
		}
		// Accepts 2 to 16 characters, each from the U+4E00 to U+9FA5 range, '/' or '·'; matches()
		// requires the whole string to fit.
		String regex = "[\u4e00-\u9fa5/·]{2,16}";
		return name.matches(regex);
	}

	public static ImageView getProgressView(Context context) {
		ImageView imageView = new ImageView(context);
		String normal = "activation_code_receive_progress.png";
		Drawable background = getDrawable(normal);
		imageView.setBackgroundDrawable(background);

		// Turns the view once per second around its own centre, repeating forever at constant
		// speed. setAnimation attaches it so it starts on the view's first draw.
		RotateAnimation anim = new RotateAnimation(0, 360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(1000);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setInterpolator(new LinearInterpolator());
		imageView.setAnimation(anim);
		return imageView;
	}

	public static Drawable createBgDrawableByNinePatch(Context context,
			String normal, String pressed) {
		// Pressed is added before the empty default set, because the empty set matches every state
		// and would otherwise hide the pressed image.
		StateListDrawable selectorDrawable = new StateListDrawable();
		int pressedState = android.R.attr.state_pressed;
		int[] pressedStateSet = new int[] { pressedState };
		int[] defaultState = new int[] {};
		Drawable pressedDrawable = NinePatchUtils.decodeDrawableFromAsset(
				context, pressed);
		Drawable normalDrawable = NinePatchUtils.decodeDrawableFromAsset(
				context, normal);
		selectorDrawable.addState(pressedStateSet, pressedDrawable);
		selectorDrawable.addState(defaultState, normalDrawable);
		return selectorDrawable;
	}

	public static void gotoGameHall(Activity activity) {
		// When the hall package is installed, the request goes through its SDK entry action with
		// the home action as the target. Otherwise it falls back to the web detail page. A
		// statistics event is sent only after the launch call, whether or not an activity
		// resolved.
		if (Utils.isAppInstalled("gn.com.android.gamehall")) {
			Intent intent = new Intent();
			intent.putExtra("from", "gamesdk");
			intent.putExtra("packageName", getPackageName());
			intent.putExtra("targetAction", ACTION_GAMEHALL);
			intent.setAction("gn.com.android.gamehall.action.SDK_ENTRY");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			StatisHelper.getInstance().send("退出", "跳转游戏大厅");
		} else {
			goGameHallH5Detail(activity);
		}
	}

	private static void goGameHallH5Detail(Activity activity) {
		// Appends a detail id chosen by the test flag and an intersrc tag to the translated detail
		// URL, e.g. translated URL + "66&intersrc=offline_" + package name. The page opens through
		// a VIEW intent in whatever browser resolves it.
		String pkgName = "offline_" + getPackageName();
		String detailUrl = "http://gamehall.example/index/detail?id=";
		detailUrl = UrlTranslator.translateUrl(detailUrl);
		if (Utils.isTestEnv()) {
			String gameHallQuitGameId = "66";
			detailUrl += gameHallQuitGameId + "&intersrc=" + pkgName;
		} else {
			String gameHallQuitGameId = "117";
			detailUrl += gameHallQuitGameId + "&intersrc=" + pkgName;
		}

		Uri uri = Uri.parse(detailUrl);
		Intent intentWeb = new Intent("android.intent.action.VIEW", uri);
		startActivity(intentWeb);
		StatisHelper.getInstance().send("退出", "跳转游戏大厅H5");
	}

	public static void gotoGameDetailActivity(Activity activity) {
		if (Utils.isAppInstalled("gn.com.android.gamehall")) {
			Intent intent = new Intent();
			// Game id and package come from the QuitInfoManager singleton, which must hold the
			// quit info before this call. setFlags replaces earlier flags, and startActivity then
			// adds both task flags.
			intent.putExtra("gameId", QuitInfoManager.getInstance().getId());
			intent.putExtra("packageName", QuitInfoManager.getInstance()
					.getQuitGamePackage());
			intent.putExtra("from", "gamesdk");
			intent.putExtra("targetAction", "gn.com.android.gamehall.action.DETAIL");
			intent.setAction("gn.com.android.gamehall.action.SDK_ENTRY");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			StatisHelper.getInstance().send("退出", "跳转游戏大厅游戏详情", "游戏ID",
					QuitInfoManager.getInstance().getId());
		} else {
			goGameHallH5Detail(activity);
		}
	}

	public static void gotoEventDetailActivity(Activity activity) {
		if (Utils.isAppInstalled("gn.com.android.gamehall")) {
			Intent intent = new Intent();
			// Sends this game's package name plus the content id and game id from QuitInfoManager.
			// Unlike the other hall launches, it sets the event-detail action directly instead of
			// the SDK entry action.
			intent.putExtra("packageName", getPackageName());
			intent.putExtra("contentId", QuitInfoManager.getInstance().getId());
			intent.putExtra("gameId", QuitInfoManager.getInstance()
					.getQuitGameId());
			intent.putExtra("from", "gamesdk");
			intent.setAction("gn.com.android.gamehall.action.EVENT_DETAIL");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			StatisHelper.getInstance().send("退出", "跳转游戏大厅活动详情", "活动ID",
					QuitInfoManager.getInstance().getId());
		} else {
			goGameHallH5Detail(activity);
		}
	}

	public static void gotoFeedBackActivity(Activity activity,String source) {
		// No flags are set here; startActivity adds NEW_TASK and CLEAR_TASK and checks that the
		// action resolves.
		Intent intent = new Intent();
		intent.setAction(AMIGOPLAY_INTENT_ACTION_OFFLINE_FEED_BACK);
		intent.putExtras(createExtraIntent(source));
		startActivity(intent);
		
	}

	public static String appendPublicArgs(String targetUrl, boolean needCache) {
		// HashMap iteration order is unspecified, so the order of the three parameters in the
		// result can vary.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sp", SystemPropertiesUtil.getPublicStatisArgs(needCache));
		map.put("client_pkg", getPackageName());
		map.put("brand", SystemPropertiesUtil.getPhoneBrand());

		StringBuffer url = new StringBuffer(targetUrl);
		url = targetUrl.contains("?") ? url : url.append("?");
		for (Entry<String, String> entry : map.entrySet()) {
			url.append("&").append(entry.getKey()).append("=")
					.append(entry.getValue());
		}
		return url.toString();
	}
}
