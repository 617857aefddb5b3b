/*
 * Static helpers for an Android app: storage paths and file I/O under an external "gsp" folder,
 * null and format checks, intent flags, device and foreground-app queries, dialogs, and an APK
 * install flow. In the install flow, startInstall checks isSupperSilentInstall and then registers
 * a MyBroadcastReceiver for added packages. It starts a watcher thread that sleeps for
 * getSleepTime and calls defaultInstall for each file. The receiver removes each installed package
 * from a list it shares with the thread and interrupts the thread once the list is empty. The
 * thread then unregisters the receiver and either falls back to commonInstall's manual dialog or
 * calls onReCheck. Other shared state is two debounce timestamps and a notification id counter.
 */
package com.obtatec.gsp.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;

import com.obtatec.gsp.GnCallbackListener;
import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.data.GnCheckUpdate;
import com.obtatec.gsp.data.GnComponentConfigData;
import com.obtatec.gsp.data.GnInstanllPackageInfo;
import com.obtatec.gsp.data.GnLogInfo;
import com.obtatec.gsp.data.GnPackageInfo;
import com.obtatec.gsp.dialog.GnDownloadDialog;
import com.obtatec.gsp.dialog.GnInstallAimgoDialog;
import com.obtatec.gsp.result.GnOperatorType;
import com.obtatec.gsp.result.GnResultCode;
import com.obtatec.gsp.service.GnBaseInstallListener;
import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.gsp.service.activity.AssistActivity;
import com.obtatec.gsp.ui.values.GnPublic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GnCommonUtil extends GnUtils {

	/**
	 * 平台默认静默安装超时时间
	 */
	private static final int DEFALUT_INSTALL_WAIT_TIME = 60 * 1000;
	/**
	 * 用户每增加安装包50Mb增加超时时间 （加大）
	 */
	private static final int ADD_INSTALL_WAIT_TIME = 20 * 1000;

	/**
	 * Returns TelephonyManager.getSubscriberId(), which is null when no subscriber identity is
	 * available; the calling app needs phone-state permission.
	 */
	public static String getSimSerialNumber(Context context) {
		final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSubscriberId();
	}

	/**
	 * Every path helper below resolves into this "gsp" folder at the root of external storage; the
	 * mkdirs result is not checked, so the returned path is only as usable as the storage is.
	 */
	private static String savePath(Context context) {
		String fileName = "gsp";
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		File file = new File(path, fileName);
		if (!file.exists()) {
			file.mkdirs();
		} else {
			if (!file.isDirectory()) {
				file.mkdirs();
			}
		}
		return file.getAbsolutePath();
	}

	/**
	 * True only when external storage is mounted and its free space is over 100 MB (104857600
	 * bytes). Example: 4096-byte blocks × 30000 free blocks = 122880000 bytes → true; 20000 blocks
	 * = 81920000 bytes → false, and about 78 MB is logged.
	 */
	public static boolean isAvaiableSpace() {
		boolean isAvailable = false;
		// 如果存在SD卡
		boolean existSdCard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (existSdCard) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long availableBlocks = sf.getAvailableBlocks();
			// Both factors are long, so the product cannot overflow on large cards the way an int
			// multiplication would.
			long availableSpare = blockSize * availableBlocks;
			if (availableSpare > (100 * 1024 * 1024)) {
				isAvailable = true;
			} else {
				GnLogUtil.d("==剩余空间MB,availableSpare = " + availableSpare / (1024 * 1024));
			}
		}
		return isAvailable;
	}

	public static String getVerificationCodePath(Context context) {
		return savePath(context) + File.separator + "gn_verificationCode";
	}

	public static String getLocationPath(Context context) {
		return savePath(context) + File.separator + "gn_location";
	}

	/**
	 * Normalises the file name before building the path. A blank name or the text "null" becomes
	 * "temp.apk", and a name not ending in ".apk" (any case) gets it appended. Example:
	 * "com.a.buserflag1.2" → <gsp>/gntemp_gnDownloadApp_com.a.buserflag1.2.apk. The "gntemp_"
	 * prefix is what checkSpace counts and deletes.
	 */
	public static File getDownloadAppPath(Context context, String name) {
		if (isNull(name)) {
			name = "temp.apk";
		} else {
			if (!name.toLowerCase(Locale.getDefault()).endsWith(".apk")) {
				name = name + ".apk";
			}
		}
		String path = savePath(context) + File.separator + "gntemp_gnDownloadApp_" + name;
		return new File(path);
	}

	/**
	 * Fixed name that also carries the "gntemp_" marker, so checkSpace counts and cleans it like
	 * download files.
	 */
	public static File getUpdateAppPath(Context context) {
		String path = savePath(context) + File.separator + "gntemp_gnUpdateApp.apk";
		return new File(path);
	}

	/**
	 * Adds up the sizes of files in the gsp folder whose names contain "gntemp_". Once that total
	 * reaches 500 MB, it deletes all of them. When listFiles returns null (folder missing or
	 * unreadable), nothing is counted or deleted.
	 */
	public static boolean checkSpace(Context context) {
		String gnPlayLocalPath = savePath(context);
		File gnPlayLocalFile = new File(gnPlayLocalPath);
		File[] fileList = gnPlayLocalFile.listFiles();
		if (isNull(fileList)) {
			return false;
		}
		int totalSize = 0;
		for (File file : fileList) {
			// indexOf rather than startsWith, so the marker may appear anywhere in the file name.
			if (file.getName().indexOf("gntemp_") > -1) {
				totalSize += file.length();
			}
		}
		if (fileList[0].getAbsolutePath().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
			if (totalSize < (500 * 1024 * 1024)) {
				return false;
			}
		} else {
			if (totalSize < (500 * 1024 * 1024)) {
				return false;
			}
		}
		GnLogUtil.w("广告数据大小为：" + totalSize + ",执行清理");
		// Every matching file is removed, not only enough of them to get back under the limit.
		for (File file : fileList) {
			if (file.getName().indexOf("gntemp_") > -1) {
				GnLogUtil.w("删除数据:" + file.getAbsolutePath());
				file.delete();
			}
		}
		return false;
	}

	/**
	 * Loads the whole file into memory in 4 KB chunks. On any failure, such as a missing file, the
	 * error is printed and whatever was read so far is returned, possibly an empty array, never
	 * null.
	 */
	public static byte[] getStaticADPicture(String filePath) {
		ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();
		InputStream mInputStream = null;
		try {
			mInputStream = new FileInputStream(filePath);
			int len = 0;
			byte[] buf = new byte[4 * 1024];
			while ((len = mInputStream.read(buf)) > 0) {
				mByteArrayOutputStream.write(buf, 0, len);
			}
			mByteArrayOutputStream.flush();
		} catch (Exception e) {
			printStackTrace(e);
		} finally {
			closeIOStream(mInputStream, mByteArrayOutputStream);
		}
		return mByteArrayOutputStream.toByteArray();
	}

	/**
	 * 验证对象是否为空,支持任何类型的验证.
	 * <li>对象为null --> true</li>
	 * <li>对象为""字符串 --> true</li>
	 * 
	 * @param object
	 * @return
	 */
	public static boolean isNull(Object object) {
		// Whitespace-only strings and any object whose toString trims to the text "null" also
		// count as empty, e.g. " null " → true. For arrays and other objects whose toString is
		// never blank, only a null reference counts.
		if (object == null || "".equals(object.toString().trim()) || "null".equals(object.toString().trim())) {
			return true;
		}
		return false;
	}

	/**
	 * 验证任意长度的对象数组是否为空
	 * 
	 * @param object
	 * @return
	 */
	public static boolean isNullArray(Object... object) {
		// True when the varargs array itself is null, has no elements, or holds any element that
		// isNull treats as empty, e.g. ("a", "") → true and ("a", "b") → false.
		if (isNull(object)) {
			return true;
		}
		if (object.length == 0) {
			return true;
		}
		for (Object item : object) {
			if (isNull(item)) {
				return true;
			}
		}
		return false;
	}

	public static InputStream parseStringToInputStream(byte[] bytes) {
		// ByteArrayInputStream reads straight from the given array, so later changes to the array
		// show through the stream.
		return new ByteArrayInputStream(bytes);
	}

	/**
	 * Takes ownership of the stream: it is closed in the finally block even when read throws, and
	 * the IOException still reaches the caller. The loop ends when read returns 0 or -1.
	 */
	public static byte[] readInputStream(InputStream is) throws IOException {
		ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();
		try {
			int len = 0;
			byte[] buf = new byte[1 * 1024];
			while ((len = is.read(buf)) > 0) {
				mByteArrayOutputStream.write(buf, 0, len);
			}
			mByteArrayOutputStream.flush();
		} finally {
			closeIOStream(is, mByteArrayOutputStream);
		}
		return mByteArrayOutputStream.toByteArray();
	}

	/**
	 * Both streams are closed here after the copy, also on failure, so callers such as copyApk
	 * must not use either stream afterwards.
	 */
	public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
		try {
			int len = 0;
			byte[] buf = new byte[1 * 1024];
			while ((len = inputStream.read(buf)) > 0) {
				outputStream.write(buf, 0, len);
			}
			outputStream.flush();
		} finally {
			closeIOStream(inputStream, outputStream);
		}
	}

	/**
	 * Sets "isLoaded" to true, which isLoadAd then reports. An intent without extras is left
	 * untouched, so isLoadAd keeps returning false for it.
	 */
	public static void clearGnBaseAdFlag(Intent intent) {
		if (intent == null || intent.getExtras() == null) {
			return;
		}
		intent.putExtra("isLoaded", true);
	}

	/**
	 * 判断Intent的Extra中"isLoaded"是否为true
	 * 
	 * @param intent
	 * @return
	 */
	public static boolean isLoadAd(Intent intent) {
		if (intent == null || intent.getExtras() == null) {
			return false;
		}
		// A missing key reads as false through Bundle.getBoolean's default.
		return intent.getExtras().getBoolean("isLoaded");
	}

	public static boolean getPopupWindowFlag(Intent intent) {
		if (intent == null || intent.getExtras() == null) {
			return false;
		}
		return intent.getExtras().getBoolean("PopupWindowFlag", false);
	}

	/**
	 * Creates a new Bundle when none is given, so callers must use the returned bundle rather than
	 * the one they passed in.
	 */
	public static Bundle putPopupWindowFlag(Bundle bundle, boolean flag) {
		if (isNull(bundle)) {
			bundle = new Bundle();
		}
		bundle.putBoolean("PopupWindowFlag", flag);
		return bundle;
	}

	private static final Pattern EMAIL_PATTERN = Pattern.compile("^\\w+([\\.-]?\\w+)*@\\w+([\\.-]?\\w+)*(\\.\\w{2,3})+$");

	/**
	 * 判断是否邮箱
	 * 
	 * @param input
	 * @return
	 */
	public static boolean isEmailAddress(String input) {
		if (isNull(input)) {
			return false;
		}
		boolean flag = false;
		// Because the pattern is anchored, find() can only ever match the whole trimmed input. The
		// equality check confirms that, and each match is logged.
		Matcher matcher = EMAIL_PATTERN.matcher(input.trim());
		while (matcher.find()) {
			String address = matcher.group();
			GnLogUtil.i("-----------url=" + address);
			if (input != null && input.trim().equals(address)) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Exactly 11 digits with one optional leading 0: "12345678901" and "012345678901" match;
	 * "+12345678901", spaces or dashes do not.
	 */
	private static final Pattern PHONE_PATTERN = Pattern.compile("^0?\\d{11}$");

	/**
	 * 判断是否手机号码
	 * 
	 * @param input
	 * @return
	 */
	public static boolean isPhone(String input) {
		if (isNull(input)) {
			return false;
		}
		boolean flag = false;
		Matcher matcher = PHONE_PATTERN.matcher(input.trim());
		if (matcher.matches()) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 获取定位.Android API中定位的方式大体分为GPS方式和基于移动网络的定位方式两种.需要用户开启定位权限， GPS方式的精度高，但只能在户外定位， 基于移动网络的定位方式的定位精度没有GPS的高，
	 * 但只要移动网络能覆盖到基本都能定位到。
	 * 
	 * @param context
	 */
	public static void getLocation(Context context) {
		// Registers a GPS listener (1000 ms, 0 m) that logs the first fix and unregisters itself.
		// It then reads the cached last GPS fix and reverse-geocodes it to one address. Location
		// permission is needed, and because no Looper is passed, the calling thread must have one
		// or requestLocationUpdates throws.
		final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				// 位置信息发生变化
				if (location != null) {
					GnLogUtil.i("SuperMap", "Location changed : Lat: " + location.getLatitude() + " Lng: " + location.getLongitude());
				}
				// One fix is enough; the next call asks again.
				locationManager.removeUpdates(this);
			}

			@Override
			public void onProviderDisabled(String provider) {
				// 定位提供者关闭时
			}

			@Override
			public void onProviderEnabled(String provider) {
				// 定位提供者开启时
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				// 定位状态发生变化
			}
		});
		try {
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// No cached GPS fix yet is normal right after registration; the method then stops and
			// leaves only the listener running.
			if (location == null) {
				return;
			}
			double lat = location.getLatitude();// 纬度
			double lng = location.getLongitude();// 经度
			Geocoder geocoder = new Geocoder(context);
			// 取得地址相关的一些信息\经度、纬度
			geocoder.getFromLocation(lat, lng, 1);
		} catch (IOException e) {
			printStackTrace(e);
		}
	}

	/**
	 * Time of the last call to getInstallAPKDialog, shared by all callers for the one-second
	 * debounce.
	 */
	static long sGetInstallAPKDialogTime = 0;

	public static void getInstallAPKDialog(Context context, List<GnComponentConfigData> list, List<GnComponentConfigData> list2, final GnCallbackListener<String> callback) {
		// A call within 1000 ms of the previous call is dropped and also moves the window forward.
		// Example: calls at 0, 800 and 1600 ms show only the first dialog; the next one shows at
		// 2600 ms or later.
		if (System.currentTimeMillis() - sGetInstallAPKDialogTime < 1 * 1000L) {
			sGetInstallAPKDialogTime = System.currentTimeMillis();
			return;
		}
		sGetInstallAPKDialogTime = System.currentTimeMillis();
		// Joins the names of list, then list2, with "\r\n" and adds a fixed closing line. Example:
		// [A, B] and [C] → "A\r\nB\r\nC\r\n" + closing line. Both lists must be non-null.
		final StringBuffer sb = new StringBuffer();
		if (list.size() > 0) {
			for (int h = 0; h < list.size(); h++) {
				sb.append(list.get(h).name);
				if (h != (list.size() - 1)) {
					sb.append("\r\n");
				}
			}
		}
		if (list2.size() > 0) {
			if (isNotNull(sb.toString())) {
				sb.append("\r\n");
			}
			for (int h = 0; h < list2.size(); h++) {
				sb.append(list2.get(h).name);
				if (h != (list2.size() - 1)) {
					sb.append("\r\n");
				}
			}
		}

		sb.append("\r\n").append("--其它修复和优化");
		final GnDownloadDialog alertDialog = new GnDownloadDialog(context);
		// The callback fires only from the re_download button, with COM_PLATFORM_SUCCESS and the
		// joined text; dismissing the dialog any other way reports nothing.
		alertDialog.findViewById(GnPublic.id.default_id).setVisibility(View.GONE);
		(alertDialog.findViewById(GnPublic.id.re_download_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				callback.callback(GnResultCode.COM_PLATFORM_SUCCESS, sb.toString());
			}
		});
		alertDialog.show();
	}

	static long sGetTipDialogTime = 0;
	/**
	 * Debounce window for getTipDialog, in milliseconds; it works like the one in
	 * getInstallAPKDialog, and repeated calls keep extending it.
	 */
	final static int TIP_DIALOG_INTERVAL = 1 * 1000;

	/**
	 * 提示对话框.
	 * 
	 * @param context
	 */
	synchronized public static void getTipDialog(Context context, String content) {
		if (System.currentTimeMillis() - sGetTipDialogTime < TIP_DIALOG_INTERVAL) {
			sGetTipDialogTime = System.currentTimeMillis();
			return;
		}
		sGetTipDialogTime = System.currentTimeMillis();
		AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setTitle("提示").setMessage(content).setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * Shows only the message and cannot be cancelled by the user, so the caller must close it
	 * itself, as startInstall's watcher thread does.
	 */
	public static Dialog getcheckLocalEnvironmentDialog(Context context, CharSequence title, CharSequence message, boolean showPositiv, boolean showNigative) {
		return new AlertDialog.Builder(context).setMessage(message).setCancelable(false).create();
	}

	/**
	 * Replaces the file's contents with the UTF-8 bytes of str and returns false on any exception,
	 * such as a missing parent folder or a null str.
	 */
	public static boolean writeFile(String filePath, String str) {
		boolean flag = true;
		OutputStream mOutputStream = null;
		try {
			mOutputStream = new FileOutputStream(new File(filePath));
			mOutputStream.write(str.getBytes("UTF-8"));
			mOutputStream.flush();
		} catch (Exception e) {
			flag = false;
			printStackTrace(e);
		} finally {
			closeIOStream(mOutputStream);
		}
		return flag;
	}

	/**
	 * Returns File.delete's result, so a missing file gives false just like a failed delete.
	 */
	public static boolean deleteFile(String filePath) {
		boolean flag = true;
		try {
			File file = new File(filePath);
			flag = file.delete();
		} catch (Exception e) {
			flag = false;
			printStackTrace(e);
		}
		return flag;
	}

	/**
	 * 读文件
	 * 
	 * @param file_path
	 * @return
	 */
	public static String readFile(String file_path) {
		ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();
		InputStream mInputStream = null;
		try {
			File file = new File(file_path);
			if (!file.exists()) {
				return null;
			}
			mInputStream = new FileInputStream(file_path);
			int len = 0;
			byte[] buf = new byte[4 * 1024];
			while ((len = mInputStream.read(buf)) > 0) {
				mByteArrayOutputStream.write(buf, 0, len);
			}
			mByteArrayOutputStream.flush();
			return mByteArrayOutputStream.toString();
		} catch (Exception e) {
			printStackTrace(e);
			return null;
		} finally {
			closeIOStream(mInputStream, mByteArrayOutputStream);
		}
	}

	/**
	 * True for the model names "sdk" or "google_sdk". Otherwise true when the device ID is null or
	 * fifteen zeros. Reading the device ID needs phone-state permission.
	 */
	public static boolean isEmulator(Context context) {
		if (Build.MODEL.toLowerCase(Locale.getDefault()).equals("sdk") || Build.MODEL.toLowerCase(Locale.getDefault()).equals("google_sdk")) {
			return true;
		}
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		if (imei != null && !imei.equals("000000000000000")) {
			return false;
		}
		return true;
	}

	/**
	 * The version code of the calling app as text; "0" when the lookup fails.
	 */
	public static String getVersionCode(Context context) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			printStackTrace(e);
		}
		return String.valueOf(versionCode);
	}

	/**
	 * Strips one leading "v" or "V", e.g. "V4.1.0" → "4.1.0". A package that is not installed
	 * gives "", because the lookup exception is swallowed.
	 */
	public static String getVersionName(Context context, String packageName) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
			if (isNotNull(versionName) && versionName.toLowerCase(Locale.getDefault()).startsWith("v")) {
				versionName = versionName.substring(1);
			}
		} catch (Exception e) {
		}
		return versionName;
	}

	/**
	 * True when the installed version is at least the given one. A package that is not installed
	 * yields "", which compares below any non-empty version, so the result is false.
	 */
	public static boolean findApkIsExist(Context context, String packageName, String version) {
		String localVeriosn = getVersionName(context, packageName);
		if (compareVersion(localVeriosn, version) >= 0) {
			return true;
		}
		return false;
	}

	/** Compares version names part by part at the dots: numbers by value, other parts as text. */
	private static int compareVersion(String left, String right) {
		String[] leftParts = left.split("\\.");
		String[] rightParts = right.split("\\.");
		// Missing trailing parts count as "", which sorts below any text, so "4.0.3" < "4.0.3.a".
		// All-digit parts compare by value, so "4.0.10" > "4.0.9". Mixed parts compare as text, so
		// "4.0.3.a" < "4.0.3.b".
		for (int i = 0; i < Math.max(leftParts.length, rightParts.length); i++) {
			String leftPart = i < leftParts.length ? leftParts[i] : "";
			String rightPart = i < rightParts.length ? rightParts[i] : "";
			int result = leftPart.matches("\\d+") && rightPart.matches("\\d+") ? Long.compare(Long.parseLong(leftPart), Long.parseLong(rightPart)) : leftPart.compareTo(rightPart);
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}

	/**
	 * Starts the package's launch intent only when isInstallByread finds the package's data
	 * folder; otherwise it returns false without starting anything.
	 */
	public static boolean launchApp(Context context, String packageName) {
		if (isInstallByread(context, packageName)) {
			// 找到应用程序的启动Activity并启动它
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			context.startActivity(intent);
			return true;
		}
		return false;
	}

	/**
	 * Treats a package as installed when a sibling of the caller's data folder exists. The parent
	 * of getFilesDir() is the caller's data folder, e.g. /data/data/own.pkg, and the path tested
	 * is /data/data/own.pkg/../other.pkg. The result depends on whether that folder is visible to
	 * this app.
	 */
	private static boolean isInstallByread(Context context, String packageName) {
		if (isNull(packageName)) {
			return false;
		}
		String path = context.getFilesDir().getParent();
		return new File(path + "/../" + packageName).exists();
	}

	@SuppressWarnings("deprecation")
	public static void showNotification(Context context, int notificationId, String tickerText) {
		int icon = android.R.drawable.stat_sys_download;
		PendingIntent.getActivity(context, 0, new Intent(), 0);
		Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = tickerText;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(notificationId, notification);
	}

	public static void cancelNotification(Context context, int notificationId) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(notificationId);
	}

	/**
	 * Counter behind getNotificationId; it starts at 50000 and each call returns the current value
	 * before increasing it, giving 50000, 50001, and so on.
	 */
	private static int notificationId = 50000;

	static public final int INSTALL_REPLACE_EXISTING = 0x00000002;

	public static int getNotificationId() {
		return notificationId++;
	}

	/**
	 * Flattens the exception into one string: its toString, then each stack frame, each followed
	 * by "--new line--". Example: "X: msg--new line--a.B.c(B.java:1)--new line--". It is logged
	 * and saved as an OPENADERROR GnLogInfo through GnOperatorLogInfoUtil.
	 */
	public static void sendErrorInfo(Context context, Exception e, String packageName) {
		String error = e.toString();
		StringBuffer errorMsg = new StringBuffer();
		for (StackTraceElement item : e.getStackTrace()) {
			errorMsg.append(item.toString() + "--new line--");
		}
		error = error + "--new line--" + errorMsg.toString();
		GnLogUtil.e("---error info: " + error);
		GnLogInfo logInfo = new GnLogInfo(context, GnOperatorType.OPENADERROR, packageName, error, true);
		GnOperatorLogInfoUtil.saveLog(context, logInfo);
	}

	public static String getCurrentMethodName(Exception e) {
		// Top frame of the exception's stack, i.e. the method where it was created. The exception
		// must carry at least one frame.
		return e.getStackTrace()[0].getMethodName();
	}

	public static String getMethodNameByCall() {
		// Frame 0 is this method itself and frame 1 is its caller, so this returns the name of the
		// method that called getMethodNameByCall.
		StackTraceElement[] ste = new Exception().getStackTrace();
		return ste[1].getMethodName();
	}

	/**
	 * Returns 0 for empty, "null" or non-numeric text. isNull trims but parseInt does not, so "12"
	 * → 12 while " 7" and "1.5" both → 0.
	 */
	public static Integer parseIntegerFromString(String value) {
		try {
			if (isNull(value)) {
				return 0;
			}
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			printStackTrace(e);
			return 0;
		}
	}

	public static void printStackTrace(Exception e) {
		// Whether stack traces are printed is controlled by GnCommonConfig.sPrintExceptionMessage;
		// catch blocks that call e.printStackTrace() directly print regardless.
		if (GnCommonConfig.sPrintExceptionMessage) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs the code, plus its description when GnResultCode knows one, and then always finishes
	 * the activity.
	 */
	public static void printErrorByActivity(Activity activity, int requestCode) {
		String resultStr = GnResultCode.getResult(requestCode);
		if (isNull(resultStr)) {
			GnLogUtil.d("请求错误码 :" + requestCode);
		} else {
			GnLogUtil.d("请求错误码 :" + requestCode + "," + "错误描述 :" + resultStr);
		}
		activity.finish();
	}

	public static boolean isTopApp(Context context) {
		return isTopApp(context, context.getPackageName());
	}

	/**
	 * On API 21 and later it checks process importance; below that it checks the top task.
	 */
	public static boolean isTopApp(Context context, String packageName) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return judgeByCurrentProcess(context, packageName);
		} else {
			return judgeByCurrentTask(context, packageName);
		}
	}

	/**
	 * The first process in the returned order with FOREGROUND or VISIBLE importance decides the
	 * result: true only if its process name equals packageName exactly. A secondary process named
	 * "pkg:remote" therefore does not match. Any exception gives false.
	 */
	private static boolean judgeByCurrentProcess(Context context, String packageName) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

			if (processes == null) {
				return false;
			}

			for (ActivityManager.RunningAppProcessInfo process : processes) {
				int imp = process.importance;
				String pn = process.processName;
				if (imp == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || imp == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
					// 前台程序
					return packageName.equals(pn);
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	private static boolean judgeByCurrentTask(Context context, String packageName) {
		// Android5.0以下
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is requested; its top activity's package decides the result.
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		if (taskInfo != null && !taskInfo.isEmpty()) {
			ActivityManager.RunningTaskInfo rti = taskInfo.get(0);
			ComponentName topActivityComponentName = rti.topActivity;
			if (packageName.equals(topActivityComponentName.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True as soon as any network reports CONNECTED, whatever its type.
	 */
	public static boolean isConnnected(Context context) {
		ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != connec) {
			NetworkInfo[] info = connec.getAllNetworkInfo();
			if (null != info) {
				for (NetworkInfo ni : info) {
					if (ni.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static int parsePxByDp(Context context, int dp) {
		// The result is truncated toward zero: 10 dp at density 1.5 → 15 px, 7 dp at 1.5 → 10 px
		// (10.5 truncated).
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static int parsePxBySp(Context context, int sp) {
		// Uses scaledDensity, which includes the user's font-size setting, so the result can
		// differ from parsePxByDp for the same number.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Returns [width, height]. For an Activity it reads the default display; for other contexts it
	 * reads the resources' DisplayMetrics.
	 */
	public static Integer[] getDefaultDisplayWidthAndHeight(Context context) {
		if (context instanceof Activity) {
			Display dis = ((Activity) context).getWindowManager().getDefaultDisplay();
			return new Integer[] { dis.getWidth(), dis.getHeight() };

		} else {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			return new Integer[] { dm.widthPixels, dm.heightPixels };
		}
	}

	public static AlertDialog.Builder isUpdateAppConfig(Context context, GnCheckUpdate checkUpdate) {
		// Returns a cancelable builder whose cancel just dismisses; the caller adds content and
		// shows it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		return builder;

	}

	/**
	 * Looks up the package "com.obtatec.gsp", not the caller's own package. When that package is
	 * not installed, both fields are null.
	 */
	public static GnPackageInfo getInstallApplicationInfo(Context mContext) {
		GnPackageInfo mGnPackageInfo = new GnPackageInfo();
		try {
			PackageInfo mPackageInfo = mContext.getPackageManager().getPackageInfo("com.obtatec.gsp", 0);
			mGnPackageInfo.packageName = "com.obtatec.gsp";
			mGnPackageInfo.versionName = mPackageInfo.versionName;
		} catch (Exception e) {
			printStackTrace(e);
			mGnPackageInfo.packageName = null;
			mGnPackageInfo.versionName = null;
		}
		return mGnPackageInfo;
	}

	/**
	 * Copies the asset at item.path to the download path built from getSaveLocalApkName. Files
	 * under external storage are opened directly; other paths go through openFileOutput using only
	 * the file name. copyStream closes both streams. On any failure the file is deleted and null
	 * is returned.
	 */
	public static File copyApk(Context context, GnComponentConfigData item) {
		File saveFile = getDownloadAppPath(context, getSaveLocalApkName(item.packageName, item.currentVersion));
		FileOutputStream out = null;
		try {
			if (saveFile.getAbsolutePath().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
				out = new FileOutputStream(saveFile);
			} else {
				out = context.openFileOutput(saveFile.getName(), Context.MODE_WORLD_READABLE);
			}
			copyStream(context.getAssets().open(item.path), out);
			return saveFile;
		} catch (FileNotFoundException e) {
			printStackTrace(e);
			GnLogUtil.w("应用下载异常:获取本地保存地址或者读取assets apk文件失败");
		} catch (Exception e) {
			printStackTrace(e);
			GnLogUtil.w("下载jar到本地的时候失败，jar包信息：" + item);
		}
		closeIOStream(out);
		saveFile.delete();
		return null;
	}

	/**
	 * Plain concatenation with no separator: "com.a.b" and "1.2" → "com.a.buserflag1.2".
	 */
	public static String getSaveLocalApkName(String packageName, String version) {
		return packageName + "userflag" + version;
	}

	/**
	 * An empty list leads straight to onReCheck. When silent install is not possible,
	 * commonInstall's manual-install dialog is shown instead.
	 */
	public static void startInstall(final Activity activity, GnCommplatformImplForBase mCommplatformForBase, GnBaseInstallListener installCallback,
			final List<GnInstanllPackageInfo> needToInstallList) {
		if (isNull(needToInstallList)) {
			installCallback.onReCheck();
			return;
		}
		if (isSupperSilentInstall(activity)) {

			// 检测本地环境
			final Dialog checkLocalEnvironmentDialog = GnCommonUtil.getcheckLocalEnvironmentDialog(activity, "提示", "正在初始化金立钱包...", false, false);
			try {
				// show() can throw, for example when the activity is finishing; the install still
				// continues without the dialog.
				checkLocalEnvironmentDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			// ACTION_PACKAGE_ADDED broadcasts carry a "package:" URI, so the filter matches them
			// only with this data scheme.
			myIntentFilter.addDataScheme("package");

			// The first flag is false, so the second one decides which provider is notified. It is
			// true only when the device check, the signature check and checkGSPNoIcon all pass.
			final MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver(false, isGionee() && isGioneeSignature(activity) && checkGSPNoIcon(activity));
			// The receiver removes entries from this copy as packages arrive; the caller's list
			// stays whole, so get(0) below still works.
			final List<GnInstanllPackageInfo> tempNeedToInstallList = new ArrayList<GnInstanllPackageInfo>();
			tempNeedToInstallList.addAll(needToInstallList);
			final Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						// The sleep acts as the timeout and is based on the first file's size
						// only. When the receiver interrupts this thread, sleep throws, the
						// exception is caught, and the wait ends early.
						Thread.sleep(getSleepTime(needToInstallList.get(0).filePath));
					} catch (Exception e2) {
						e2.printStackTrace();
					}

					try {
						// Runs on the watcher thread; an exception from a receiver that is already
						// unregistered is ignored.
						activity.unregisterReceiver(myBroadcastReceiver);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								checkLocalEnvironmentDialog.cancel();
							} catch (Exception e2) {
								e2.printStackTrace();
							}
						}
					});

					// Still on the watcher thread: the fallback dialog is moved to the UI thread,
					// but onReCheck is called from this background thread, so listeners must
					// handle that.
					if (!mCommplatformForBase.checkInstanllState(activity) && tempNeedToInstallList.size() != 0) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								GnCommonUtil.commonInstall(activity, installCallback, tempNeedToInstallList);
							}
						});
					} else {
						installCallback.onReCheck();
					}
				}
			};
			// The list and thread are handed over before registerReceiver, so onReceive never sees
			// them unset. The thread is started before any install is dispatched, so the timeout
			// covers every install.
			myBroadcastReceiver.addParamter(tempNeedToInstallList, thread);
			activity.registerReceiver(myBroadcastReceiver, myIntentFilter);
			thread.start();
			// Each defaultInstall may run on its own thread, so installs can finish in any order.
			for (GnInstanllPackageInfo item : needToInstallList) {
				GnCommonUtil.defaultInstall(activity, item.filePath);
			}
		} else {
			commonInstall(activity, installCallback, needToInstallList);
		}
	}

	/**
	 * The size is counted in whole megabytes. Examples: 75 MB → 60000 + 20000 = 80000 ms; 120 MB →
	 * 100000 ms; a missing file has length 0 → 60000 ms.
	 */
	private static int getSleepTime(String filePath) {
		int time = DEFALUT_INSTALL_WAIT_TIME;
		try {
			int size = 0;
			File file = new File(filePath);
			GnLogUtil.i("file.length()=" + file.length());
			size = (int) file.length() / 1024 / 1024;
			GnLogUtil.i("file mb=" + size);
			if (size > 50) {
				time += ADD_INSTALL_WAIT_TIME;
			}

			if (size > 100) {
				time += ADD_INSTALL_WAIT_TIME;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	private static int getSleepTimeForManualInstall(String filePath) {
		// Adds 40000 ms to getSleepTime, e.g. 120 MB → 140000 ms.
		int time = getSleepTime(filePath);
		time += ADD_INSTALL_WAIT_TIME;
		time += ADD_INSTALL_WAIT_TIME;
		return time;
	}

	/**
	 * 静默安装——单机版
	 * 
	 * @param activity
	 * @param mCommplatformForBase
	 * @param gnInstallListener
	 * @param needToInstallList
	 */
	public static void startInstallForStandalone(final Activity activity, GnCommplatformImplForBase mCommplatformForBase, GnBaseInstallListener gnInstallListener,
			final List<GnInstanllPackageInfo> needToInstallList) {
		if (isNull(needToInstallList)) {
			gnInstallListener.onReCheck();
			return;
		}
		// Unlike startInstall, there is no progress dialog and no manual fallback: after the wait,
		// and also on devices without silent install, only onReCheck is called.
		if (isSupperSilentInstall(activity)) {
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			myIntentFilter.addDataScheme("package");
			final MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver(false, isGionee() && isGioneeSignature(activity) && checkGSPNoIcon(activity));
			final List<GnInstanllPackageInfo> tempNeedToInstallList = new ArrayList<GnInstanllPackageInfo>();
			tempNeedToInstallList.addAll(needToInstallList);

			final Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(getSleepTime(needToInstallList.get(0).filePath));
					} catch (Exception e2) {
						e2.printStackTrace();
					}

					try {
						activity.unregisterReceiver(myBroadcastReceiver);
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					gnInstallListener.onReCheck();
				}
			};
			myBroadcastReceiver.addParamter(tempNeedToInstallList, thread);
			activity.registerReceiver(myBroadcastReceiver, myIntentFilter);
			thread.start();
			for (GnInstanllPackageInfo item : needToInstallList) {
				GnCommonUtil.defaultInstall(activity, item.filePath);
			}
		} else {
			gnInstallListener.onReCheck();
		}
	}

	/**
	 * Dismisses the current GnInstallAimgoDialog and clears its static instance. getInstance then
	 * builds a fresh dialog for this activity and shows it. The button handlers call getInstance
	 * again, so they dismiss whichever dialog is current.
	 */
	private static void commonInstall(final Activity activity, final GnBaseInstallListener installCallback, final List<GnInstanllPackageInfo> needToInstallList) {
		GnInstallAimgoDialog alertDialog = GnInstallAimgoDialog.getInstance(activity);
		try {
			if (alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			GnInstallAimgoDialog.sGnInstallAimgoDialog = null;
			alertDialog = GnInstallAimgoDialog.getInstance(activity);
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		(alertDialog.findViewById(GnPublic.id.re_download_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					GnInstallAimgoDialog.getInstance(activity).dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				GnCommonUtil.manualInstall(activity, installCallback, needToInstallList);
			}
		});
		(alertDialog.findViewById(GnPublic.id.cancel_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					GnInstallAimgoDialog.getInstance(activity).dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				installCallback.onReCheck();
			}
		});
	}

	/**
	 * Only the first package's filePath is passed to AssistActivity. The listener is stored after
	 * startActivity, which still comes before the new activity runs, because startActivity returns
	 * before the activity is created.
	 */
	public static void manualInstall(Activity activity, GnBaseInstallListener gnBaseInstallListener, List<GnInstanllPackageInfo> needToInstallList) {
		if (needToInstallList == null || needToInstallList.size() == 0) {
			return;
		}

		if (isNull(needToInstallList.get(0).filePath)) {
			return;
		}
		Intent mIntent = new Intent(activity, AssistActivity.class);
		mIntent.putExtra("filePath", needToInstallList.get(0).filePath);
		activity.startActivity(mIntent);
		AssistActivity.setGnBaseInstallListener(gnBaseInstallListener);
	}

	private static boolean sdkManualInstallNewVersion(Context context) {
		boolean flag = false;
		try {
			// Notifies the com.obtatec.gsp provider with the caller's package name; if the
			// provider is absent, update throws and the exception is printed.
			Uri uri = Uri.parse("content://com.obtatec.gsp/sdkManualInstallNewVersion");
			ContentValues values = new ContentValues();
			values.put("packageName", context.getPackageName());
			context.getContentResolver().update(uri, values, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	private static boolean sdkSupperSilentInstallNewVersion(Context context) {
		boolean flag = false;
		try {
			// Same notification as sdkManualInstallNewVersion, sent to the silent-install path
			// instead.
			Uri uri = Uri.parse("content://com.obtatec.gsp/sdkSupperSilentInstallNewVersion");
			ContentValues values = new ContentValues();
			values.put("packageName", context.getPackageName());
			context.getContentResolver().update(uri, values, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Receives package-added broadcasts during a silent install. It removes matching entries from
	 * the list it shares with the watcher thread and ends that thread's wait once the list is
	 * empty.
	 */
	private static class MyBroadcastReceiver extends BroadcastReceiver {
		/**
		 * The same list object the watcher thread checks afterwards, so removals made here are
		 * seen there.
		 */
		private List<GnInstanllPackageInfo> mTempNeedToInstallList;
		private Thread mThread;
		/**
		 * Checked before mSilentInstallSuccessNotifyApk, so when both are true only the
		 * manual-install notification is sent.
		 */
		private boolean mInstallSuccessNotifyApk;
		private boolean mSilentInstallSuccessNotifyApk;

		private MyBroadcastReceiver() {
			super();
		}

		public MyBroadcastReceiver(boolean installSuccessNotifyApk, boolean silentInstallSuccessNotifyApk) {
			this.mInstallSuccessNotifyApk = installSuccessNotifyApk;
			this.mSilentInstallSuccessNotifyApk = silentInstallSuccessNotifyApk;
		}

		private void addParamter(List<GnInstanllPackageInfo> needToInstallList, Thread thread) {
			this.mTempNeedToInstallList = needToInstallList;
			this.mThread = thread;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// The data string has the form "package:<name>", and substring(8) drops the
				// 8-character "package:" prefix, e.g. "package:com.a.b" → "com.a.b".
				String packageName = intent.getDataString().substring(8);
				GnLogUtil.i("---------------收到新装应用包名：" + packageName);
				for (GnInstanllPackageInfo item : mTempNeedToInstallList) {
					if (packageName.equals(item.packageName)) {
						// The break right after remove is required: continuing the for-each after
						// removing an element would throw ConcurrentModificationException.
						mTempNeedToInstallList.remove(item);
						break;
					}
				}
				// The provider is notified for every added package, including ones not in the
				// list.
				if (mInstallSuccessNotifyApk) {
					GnCommonUtil.sdkManualInstallNewVersion(context);
				} else if (mSilentInstallSuccessNotifyApk) {
					GnCommonUtil.sdkSupperSilentInstallNewVersion(context);
				}
				if (mTempNeedToInstallList.size() == 0) {
					// Ends the watcher thread's sleep early once every expected package has been
					// installed.
					mThread.interrupt();
				}
			} catch (Exception e) {
				printStackTrace(e);
			}
		}
	}

	/**
	 * Does nothing unless isGionee passes. With the matching signature, a background thread tries
	 * installByCommand and falls back to installByPackageManager. Otherwise the path is
	 * hex-encoded from UTF-8 (e.g. "/a" → "2f61") and sent to the com.obtatec.gsp install service.
	 * No result reaches the caller; the receiver reports it.
	 */
	public static void defaultInstall(final Context context, final String filePath) {
		if (isNull(context)) {
			return;
		}
		if (isGionee()) {
			if (isGioneeSignature(context)) {
				GnLogUtil.i("---------------是金立签名");
				new Thread() {
					@Override
					public void run() {
						GnLogUtil.i("---------------开始装应用包：" + filePath);
						if (installByCommand(filePath)) {
							return;
						} else {
							// 尝试第二种方式
							GnLogUtil.i("---------------第一次安装失败，尝试第二种方式" + filePath);
							installByPackageManager(context, filePath);
						}
					}
				}.start();
			} else {
				GnLogUtil.i("---------------不是金立签名");
				try {
					Intent intent = new Intent("com.obtatec.gsp.core.silentinstall.SilentInstallService");
					intent.setPackage("com.obtatec.gsp");
					String path = bytesToHexString(filePath.getBytes("UTF-8"));
					intent.putExtra("silent_install_file_path", path);
					context.startService(intent);
				} catch (Exception e) {
					e.printStackTrace();
					GnLogUtil.d("queryPromotion------->Exception:" + e);
				}
			}
		}
	}

	/**
	 * Calls PackageManager.installPackage(Uri, IPackageInstallObserver, int, String) by
	 * reflection, with no observer. The flags come from PackageManager's INSTALL_REPLACE_EXISTING
	 * field and the installer name is the caller's package. This works only where that hidden API
	 * exists; failures are printed and nothing is returned.
	 */
	private static void installByPackageManager(Context context, final String filePath) {
		String methodName = "installPackage";
		String className = PackageManager.class.getName();
		try {
			Class<?> observer = Class.forName("android.content.pm.IPackageInstallObserver");
			Field field;
			int value;
			try {
				field = PackageManager.class.getDeclaredField("INSTALL_REPLACE_EXISTING");
			} catch (Exception e) {
				field = PackageManager.class.getDeclaredField("INSTALL_REPLACE_EXISTING");
			}
			value = field.getInt(null);
			Class<?>[] paramTypes = new Class[] { Uri.class, observer, int.class, String.class };
			Object[] args = new Object[] { Uri.fromFile(new File(filePath)), null, value, context.getPackageName() };
			GnReflectionTools.getMethod(className, context.getPackageManager(), methodName, paramTypes, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs "su", writes one pm install -r command followed by exit, and reads the shell's output
	 * in 256-byte chunks. It returns true only when one chunk equals "Success\n". The finally
	 * block closes both streams and destroys the process.
	 */
	public static boolean installByRoot(Context context, final File file) {
		boolean flag = false;
		Process process = null;
		OutputStream shellInput = null;
		InputStream shellOutput = null;
		String tag = null;
		try {
			process = Runtime.getRuntime().exec("su");
			shellInput = process.getOutputStream();

			// 路径加单引号，避免被shell解析
			String command = "pm install -r '" + String.valueOf(file).replace("'", "'\\''") + "'\n";
			shellInput.write((command + "exit\n").getBytes());
			shellInput.flush();

			shellOutput = process.getInputStream();
			byte[] buffer = new byte[256];
			String result = "";
			while (true) {
				int count;
				// Each chunk is compared on its own rather than being collected, so "Success\n"
				// must arrive alone in a single read.
				if (-1 != (count = shellOutput.read(buffer))) {
					result = new String(buffer, 0, count);
					if (result.equals("Success\n")) {
						flag = true;
						tag = "成功";
						GnLogUtil.e(tag, result);
						break;
					}

				} else {
					break;
				}
			}

		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		} finally {
			try {
				if (shellInput != null) {
					shellInput.flush();
					shellInput.close();
				}
				if (shellOutput != null) {
					shellOutput.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (process != null) {
				process.destroy();
			}
		}
		return flag;
	}

	/**
	 * Picks the pm arguments. On API 24 and later it adds "-i com.obtatec.gsp --user 0", naming
	 * the installer and user 0. Otherwise, when the release string is at least "4.2.0" as text
	 * (e.g. "4.4.2"), it adds "-d" to allow downgrades. Success means the output contains
	 * "Success"; any exception yields false.
	 */
	private final static boolean installByCommand(String path) {
		String result = null;
		try {
			long startTime = System.currentTimeMillis(); // 测试安装时间
			if (getAndroidSDK() >= Build.VERSION_CODES.N) {
				result = executeCommand("pm", "install", "-r", "-i", "com.obtatec.gsp", "--user", "0", path);
			} else if (("4.2.0".compareTo(getRomVersion()) <= 0)) {
				result = executeCommand("pm", "install", "-r", "-d", path);
			} else {
				result = executeCommand("pm", "install", "-r", path);
			}
			long endTime = System.currentTimeMillis();
			GnLogUtil.i("install apk time: " + (endTime - startTime) + ", path = " + path);
		} catch (final Exception e) {
			GnLogUtil.e("installApk. path = " + path + ", " + e.toString());
		}
		GnLogUtil.i(" path = " + path + ", result = " + result);
		if (result != null && result.contains("Success")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Runs the command directly through ProcessBuilder, with no shell. Only standard output is
	 * read, byte by byte until end of stream. The result always starts with the '/' written before
	 * the output, which does not affect the "Success" check in installByCommand.
	 */
	private final static String executeCommand(final String... param) throws Exception {
		String result = null;
		final ProcessBuilder pb = new ProcessBuilder(param);
		Process process = null;
		InputStream inputStream = null;
		final ByteArrayOutputStream byteout = new ByteArrayOutputStream();
		try {
			process = pb.start();
			int read = -1;
			byteout.write('/');
			inputStream = process.getInputStream();
			while ((read = inputStream.read()) != -1) {
				byteout.write(read);
			}
			final byte[] data = byteout.toByteArray();
			result = new String(data);
		} finally {
			closeIOStream(inputStream, byteout);
			try {
				if (process != null) {
					process.destroy();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Reads ro.product.manufacturer through SystemProperties.get(key, "") by reflection and
	 * compares it with a fixed manufacturer name, ignoring case. Any reflection failure gives
	 * false.
	 */
	public static boolean isGionee() {
		try {
			Object object = GnReflectionTools.getMethod("android.os.SystemProperties", "get", new Class[] { String.class, String.class }, new Object[] { "ro.product.manufacturer", "" });
			if (!"GiONEE".toLowerCase(Locale.getDefault()).equals(object.toString().toLowerCase(Locale.getDefault()))) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			printStackTrace(e);
		}
		return false;
	}

	public static boolean isSupperSilentInstall(Context context) {
		// Silent install needs the device check plus either this app's own signature match or a
		// com.obtatec.gsp version of at least 4.0.3.a.
		return isGionee() && (isGioneeSignature(context) || checkGSPIsSupperSilentInstall(context));
	}

	public static boolean checkGSPIsSupperSilentInstall(Context context) {
		// Examples: not installed ("") → false, "4.0.3" → false, "4.0.3.a" → true, "4.0.10" →
		// true.
		String localVeriosn = getVersionName(context, "com.obtatec.gsp");
		if (compareVersion(localVeriosn, "4.0.3.a") < 0) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean checkGSPNoIcon(Context context) {
		// True below 4.0.0.a, including when not installed: "" → true, "3.9" → true, "4.0.0" →
		// true, "4.0.0.a" → false.
		String localVeriosn = getVersionName(context, "com.obtatec.gsp");
		if (compareVersion(localVeriosn, "4.0.0.a") < 0) {
			return true;
		} else {
			return false;
		}
	}

	public static String getModel() {
		String model = "";
		try {
			// Reads ro.product.model through reflection; "" when that fails.
			Object object = GnReflectionTools.getMethod("android.os.SystemProperties", "get", new Class[] { String.class, String.class }, new Object[] { "ro.product.model",
					"" });
			model = object.toString();
		} catch (Exception e) {
			printStackTrace(e);
		}
		return model;
	}

	public static String getRomVersion() {
		// The user-visible release text, e.g. "4.4.2", which installByCommand compares as a
		// string.
		return Build.VERSION.RELEASE;
	}

	public static String getPlatform() {
		String platform = "";
		try {
			// Falls back to the second property when the first is empty or the text "null"; ""
			// when reflection fails.
			Object object = GnReflectionTools.getMethod("android.os.SystemProperties", "get", new Class[] { String.class, String.class }, new Object[] { "ro.mediatek.platform",
					"" });
			if (isNull(object)) {
				object = GnReflectionTools.getMethod("android.os.SystemProperties", "get", new Class[] { String.class, String.class }, new Object[] { "ro.hw_platform", "" });
			}
			platform = object.toString();
		} catch (Exception e) {
			printStackTrace(e);
		}
		return platform;
	}

	/**
	 * An instance method, unlike the rest of the class. GET_UNINSTALLED_PACKAGES also finds
	 * packages that were removed but kept their data.
	 */
	public boolean checkApkExist(Context context, String pkgName) {
		if (isNull(pkgName)) {
			return false;
		}
		try {
			context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static final String getGioneeSignatureMD5() {
		// Must be 32 lowercase hex characters, because isGioneeSignature compares it with
		// bytesToHexString's output using equals.
		return "b49792a5687b641492e10a29152f7454";
	}

	/**
	 * MD5 as lowercase hex through bytesToHexString; "" if the MD5 algorithm is unavailable.
	 */
	public static final String hash(byte[] b) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(b);
			return bytesToHexString(md.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		// A byte[] is not an Object[], so varargs wraps it as a single element. Only a null array
		// is caught here; an empty array returns "" through the empty loop.
		if (isNullArray(bytes)) {
			return "";
		}
		for (int i = 0; i < bytes.length; i++) {
			// The mask turns the signed byte into 0..255, and single digits are zero-padded: -1 →
			// "ff", 10 → "0a", 0 → "00".
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() < 2) {
				sb.append(0);
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	/**
	 * 判断是否金立签名
	 * 
	 * @param context
	 * @return true 是金立签名
	 */
	final static public boolean isGioneeSignature(Context context) {
		boolean flag = false;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Only the first signing certificate is hashed; any failure, including a missing
			// signature, gives false.
			final String apkHash = hash(pi.signatures[0].toByteArray());
			flag = apkHash.equals(getGioneeSignatureMD5());
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * 获取栈顶应用包名
	 * 
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String getTopActivityPkgName(Context context) {
		String packageName = "";
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (isLollipop()) {
			packageName = getNewTopActivityPkgName(am);
		} else {
			packageName = getOldTopActivityPkgName(am);
		}
		return packageName;
	}

	/**
	 * 是否为L版本
	 * 
	 * @return
	 */
	public static boolean isLollipop() {
		// API 21 or later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return true;
		}
		return false;
	}

	/**
	 * 获取sdk版本号
	 * 
	 * @return
	 */
	public static int getAndroidSDK() {
		return Build.VERSION.SDK_INT;
	}

	// Android5.0以下获取包名的方式
	@SuppressWarnings("deprecation")
	private static String getOldTopActivityPkgName(ActivityManager am) {
		try {
			List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
			String packageName = taskInfos.get(0).topActivity.getPackageName();
			return packageName != null ? packageName : "";
		} catch (Exception e) {
			return "";
		}
	}

	// Android5.0以上获取包名的方式
	private static String getNewTopActivityPkgName(ActivityManager am) {
		try {
			List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
			if (appProcesses == null) {
				return "";
			}
			for (ActivityManager.RunningAppProcessInfo process : appProcesses) {
				int imp = process.importance;
				String pn = process.processName;
				if (imp == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || imp == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
					// 前台程序
					return pn;
				}
			}
		} catch (Exception e) {
			return "";
		}
		return "";
	}

	/**
	 * 判断微信是否安装
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWeixinAvilible(Context context) {
		// Scans every installed package for one fixed package name and stops at the first match.
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取类名
	 * 
	 * @param clazz
	 * @return
	 */
	public static String getClassName(Class<?> clazz) {
		String className = "";
		// getSimpleName is "" for anonymous classes, so those return the same as null.
		if (!isNull(clazz)) {
			className = clazz.getSimpleName();
		}
		return className;
	}

	/**
	 * 判断apk是否存在
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isExisApk(Context context) {
		// True when the fixed bundled asset can be opened; the stream is closed right away and the
		// contents are never read.
		boolean flag = false;
		InputStream in = null;
		try {
			in = context.getAssets().open("gionee/Amigo_Play.apk");
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeIOStream(in);
		}
		GnLogUtil.d("是否携带支付apk:" + flag);
		return flag;
	}

	private static PackageInfo getApkInfo(Context context, String filePath) throws Exception {
		PackageManager pm = context.getPackageManager();
		// Parses the archive without installing it; getPackageArchiveInfo returns null for a file
		// it cannot parse.
		return pm.getPackageArchiveInfo(filePath, PackageManager.GET_META_DATA);
	}

	/**
	 * 通过文件路径获取Apk的版本
	 * 
	 * @param context
	 * @param filePath
	 * @return
	 */
	public static String getApkVersionByFilePath(Context context, String filePath) {
		// A null PackageInfo throws on versionName, which is caught, so unreadable files give "".
		String version = "";
		try {
			PackageInfo info = getApkInfo(context, filePath);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 恢复预装应用
	 * 
	 * @param appPkgName
	 * @return
	 */
	public static int recoverRemovableApp(Context activity, String appPkgName) {
		// Calls a vendor-specific PackageManager method found by name through reflection, passing
		// the package and the current user id. Its result is parsed with toInt. It returns -1 when
		// the method is absent or the call fails.
		int ret = -1;
		try {
			PackageManager pm = activity.getPackageManager();
			Class<?> clazz = Class.forName("android.content.pm.PackageManager");
			Method method = clazz.getDeclaredMethod("AmigoRecoverRemovableApp", String.class, int.class);
			method.setAccessible(true);
			ret = toInt(method.invoke(pm, appPkgName, myUserId()));

		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return ret;
	}

	/**
	 * UserHandle.myUserId through reflection, e.g. 0 for the primary user; -1 when reflection
	 * fails, and that value is passed on unchanged.
	 */
	private static int myUserId() {
		int ret = -1;
		try {
			Class<?> clazz = Class.forName("android.os.UserHandle");
			Method method = clazz.getDeclaredMethod("myUserId");
			method.setAccessible(true);
			ret = toInt(method.invoke(null));
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return ret;
	}

	/**
	 * Parses the object's toString: Integer 3 → 3, "x" → -1, null → -1. A real result of -1 cannot
	 * be told apart from a failure.
	 */
	public static int toInt(Object intString) {
		try {
			return Integer.parseInt(intString.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
}
