/*
 * Gets the game hall app onto the device and starts it. startGameHallActivity checks that the app
 * is installed and new enough; otherwise it shows a download or upgrade dialog. That dialog's
 * confirm path asks for storage permission, then installs a cached APK, opens the download URL in
 * a browser, or queues a DownloadManager job on a background task. The job id is kept in
 * preferences under game_hall_download_id, with -1 meaning none, and every status check queries
 * DownloadManager by that id. A receiver registered when the job is queued waits for completion,
 * then installs directly or posts a notification when no activity is in front.
 */
package com.obtatec.gameservice.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.obtatec.gameservice.AppContextProvider;
import com.obtatec.gameservice.adaptive.NotificationCompatHelper;
import com.obtatec.gameservice.download.SilentInstallManager;
import com.obtatec.gameservice.network.UrlConverter;
import com.obtatec.gameservice.statistics.StatisticsAgent;
import com.obtatec.gameservice.ui.ConfirmDialog;
import com.obtatec.gameservice.ui.TipDialog;
import com.obtatec.permission.PermissionCallback;
import com.obtatec.permission.PermissionGroups;
import com.obtatec.permission.PermissionManager;

import java.io.File;
import java.util.List;

/**
 * 游戏大厅下载安装助手。
 */
public final class GameHallInstaller {

	/**
	 * 安全启动游戏大厅。
	 */
	public static boolean startGameHallActivity(Activity activity, Intent intent) {
		// When the package is absent, the user is offered a download and false is returned; the
		// intent is never started on this path.
		if (!ResourceUtils.isAppInstalled("gn.com.android.gamehall")) {
			showDownloadDialog(activity);
			return false;
		}
		// Installed but below the minimum version code: the same download flow is reached through
		// the upgrade dialog, and false is returned.
		if (!isGameHallVersionSupported()) {
			showUpgradeDialog(activity, ResourceIds.string.upgrade_game_hall_tip,
					ResourceIds.string.upgrade_game_hall);
			return false;
		}
		// Past both checks, the result only says whether an activity was found for the intent.
		return startIntentSafely(activity, intent);
	}

	/**
	 * 显示下载对话框。
	 */
	private static void showDownloadDialog(final Activity activity) {
		final ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setTitle(ResourceIds.string.game_hall_dialog_title);
		dialog.setOnCloseListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the dialog only records an analytics event; nothing is downloaded.
				StatisticsAgent.getInstance().onEvent("\u4e0b\u8f7d\u6e38\u620f\u5927\u5385",
						"\u5173\u95ed\u4e0b\u8f7d\u6e38\u620f\u5927\u5385\u6846");
			}
		});
		dialog.setConfirmButton(ResourceUtils.getString(ResourceIds.string.download_now), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsAgent.getInstance().onEvent("\u4e0b\u8f7d\u6e38\u620f\u5927\u5385",
						"\u70b9\u51fb\u7acb\u5373\u4e0b\u8f7d\u6e38\u620f\u5927\u5385");
				requestStoragePermissionAndDownload(activity);
			}
		});
		dialog.show();
	}

	/**
	 * 安全地启动Intent。
	 */
	private static boolean startIntentSafely(Activity activity,
			Intent intent) {
		try {
			// Only ActivityNotFoundException is caught here; any other exception reaches the
			// caller.
			ResourceUtils.startActivity(activity, intent);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showToast(ResourceIds.string.launch_game_hall_failed);
			return false;
		}
		return true;
	}

	/**
	 * 比较当前版本和所需版本。
	 */
	static boolean isGameHallVersionSupported() {
		// The comparison is inclusive, so an app at exactly this version code counts as supported.
		return ResourceUtils.getVersionCode("gn.com.android.gamehall") >= 1020002601;
	}

	/**
	 * 显示升级对话框。
	 */
	private static void showUpgradeDialog(final Activity activity,int upgradeTipId,int upgradeButtonId) {
		TipDialog dialog = new TipDialog(activity);
		dialog.setTitle(ResourceIds.string.game_hall_dialog_title);
		dialog.setMessage(upgradeTipId);
		dialog.setCancelable(true);
		dialog.setPositiveButton(upgradeButtonId,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StatisticsAgent.getInstance().onEvent("\u4e0b\u8f7d\u6e38\u620f\u5927\u5385",
								"\u70b9\u51fb\u7acb\u5373\u5347\u7ea7\u6e38\u620f\u5927\u5385");
						// Leads to the same permission-then-download flow as the download dialog's
						// confirm button.
						requestStoragePermissionAndDownload(activity);
					}
				});
		dialog.setNegativeButton(ResourceIds.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StatisticsAgent.getInstance().onEvent("\u4e0b\u8f7d\u6e38\u620f\u5927\u5385",
								"\u5173\u95ed\u4e0b\u8f7d\u6e38\u620f\u5927\u5385\u6846");
					}
				});
		dialog.show();
	}

	/**
	 * 请求权限并开始下载。
	 */
	private static void requestStoragePermissionAndDownload(
			final Activity activity) {
		// Proceeds at once when no runtime permission is needed or write access is already
		// granted; the request is made only when it is missing.
		if (!ResourceUtils.needsRuntimePermission()) {
			downloadOrInstallGameHall(activity);
			return;
		}
		PermissionManager permissionManager = PermissionManager.getInstance();
		if (permissionManager.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			downloadOrInstallGameHall(activity);
			return;
		}
		PermissionCallback callback = new PermissionCallback() {
			@Override
			public void onPermissionsGranted(int requestCode,List<String> permissions) {
				downloadOrInstallGameHall(activity);
			}

			@Override
			public void onPermissionsDenied(int requestCode,List<String> permissions) {
				ToastUtils.showToast(ResourceUtils
						.getString(ResourceIds.string.storage_permission_denied));
				StatisticsAgent.getInstance().onEvent("\u4e0b\u8f7d\u6e38\u620f\u5927\u5385",
						"\u4e0b\u8f7d\u6e38\u620f\u5927\u5385\u5931\u8d25", "\u9519\u8bef\u7801",
						"permissionDeny");
			}
		};
		// The grant callback runs the same downloadOrInstallGameHall as the two direct routes.
		// Denial shows a toast and logs an event whose error value is permissionDeny.
		permissionManager.requestPermissions(activity, callback, 255,
				PermissionGroups.getStoragePermissions());
	}

	/**
	 * 下载或安装游戏大厅。
	 */
	private static void downloadOrInstallGameHall(Activity activity) {
		// A non-empty name means a usable APK is already present, so installing it takes priority
		// over any network work.
		String pathname = findCachedApk(activity);
		if (!TextUtils.isEmpty(pathname)) {
			installApk(activity,Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), pathname);
		} else {
			// The browser route opens the same URL a download would use and creates no
			// DownloadManager job.
			if (ResourceUtils.shouldOpenInBrowser(activity)) {
				ResourceUtils.openUrl(activity, getDownloadUrl());
			} else {
				fetchAndDownloadGameHall();
			}
		}
	}

	/**
	 * 检测静默apk和普通apk的可用性。
	 */
	private static String findCachedApk(Activity activity) {
		// The silent-install copy is checked first, so it wins when both files are usable.
		File file = new File(getApkPath("gamehall_silent.apk"));
		// A silent APK counts as usable while a silent install is in progress, even if the
		// installability check would fail.
		if (file.exists() && isSilentApkUsable(activity, file)) {
			return "gamehall_silent.apk";
		}
		file = new File(getApkPath("gamehall.apk"));
		if (file.exists() && isApkUsable(activity, file)) {
			return "gamehall.apk";
		}
		// Reached only when neither file is usable. Once a finished record is removed and the id
		// reset to -1, getDownloadStatus returns NOT_FOUND, so isDownloadRetryable lets
		// runDownloadFlow queue a fresh job.
		cancelPendingDownload();
		return "";
	}

	/**
	 * 移除已下载完成的下载记录。
	 */
	private static void cancelPendingDownload() {
		long id = loadDownloadId();
		// Only a successful record is removed; pending, running, paused or failed jobs keep their
		// stored id.
		if (-1L != id && isDownloadSuccessful()) {
			DownloadManager manager = (DownloadManager) AppContextProvider.getInstance()
					.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
			manager.remove(id);
			saveDownloadId(-1L);
		}
	}

	/**
	 * 静默apk是否可用。
	 */
	private static boolean isSilentApkUsable(Activity activity, File file) {
		return SilentInstallManager.getInstance().isSilentInstalling()
				|| ResourceUtils.isApkInstallable(file.getPath(), activity);
	}

	/**
	 * 普通apk是否可用。
	 */
	private static boolean isApkUsable(Activity activity, File file) {
		// A successful status for the stored job makes the file count as usable without the
		// installability check.
		return isDownloadSuccessful()
				|| ResourceUtils.isApkInstallable(file.getPath(), activity);
	}

	/**
	 * 文件路径。
	 */
	private static String getApkPath(String filename) {
		String downloadDirPath = StorageUtils.getDownloadDirPath();
		// Callers get "" rather than null when no download directory path is available.
		if (null == downloadDirPath) {
			return "";
		}
		return downloadDirPath.concat(File.separator + filename);
	}

	/**
	 * 异步查询下载链接并下载游戏大厅。
	 */
	public static void fetchAndDownloadGameHall() {
		// The DownloadManager query and enqueue run on TaskExecutor, not on the caller's thread.
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				runDownloadFlow();
			}
		});
	}

	/**
	 * 开始执行下载。
	 */
	private static void runDownloadFlow() {
		try {
			// A job is queued only when no job is known or the last one failed. Pending, running,
			// paused or successful jobs are left alone, and the downloads page opens in every
			// case.
			if (isDownloadRetryable()) {
				enqueueDownload(UrlConverter.convert(getDownloadUrl()));
			}
			openDownloadsPage();
		} catch (Exception e) {
			// Any exception from URL conversion, enqueue or opening the downloads page ends here
			// with a long toast.
			LogUtils.log("test", e + "");
			ToastUtils.showLongToast(ResourceIds.string.download_failed);
		}
	}

	/**
	 * 获取下载链接。
	 */
	private static String getDownloadUrl() {
		// A link saved in preferences overrides the built-in default; an empty saved value also
		// falls back to it.
		String url = PreferenceUtils.getString("gamehall_info_link_key","");
		if (TextUtils.isEmpty(url)) {
			url ="https://gamehall.example/Api/Sdk_Game/gamehallDownload";
		}
		return url;
	}

	/**
	 * 是否下载成功。
	 */
	private static boolean isDownloadSuccessful() {
		return DownloadManager.STATUS_SUCCESSFUL == getDownloadStatus(loadDownloadId());
	}

	/**
	 * 是否需要重新启动下载。
	 */
	private static boolean isDownloadRetryable() {
		int status = getDownloadStatus(loadDownloadId());
		// NOT_FOUND is 0, which none of DownloadManager's status constants use, so it covers both
		// no stored id and no matching row.
		return status == NOT_FOUND
				|| status == DownloadManager.STATUS_FAILED;
	}

	/**
	 * 请求下载。
	 */
	private static void enqueueDownload(String url) {
		// Any earlier gamehall.apk is deleted before the new request targets that same file name.
		prepareDownloadDir();
		DownloadManager downloadManager = (DownloadManager) AppContextProvider
				.getInstance().getContext().getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "gamehall.apk");
		request.setMimeType("application/vnd.android.package-archive");
		// Wi-Fi only, so on mobile data DownloadManager keeps the job waiting instead of
		// transferring.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		request.setVisibleInDownloadsUi(true);
		long id = downloadManager.enqueue(request);
		// The id is saved before the receiver is registered, so onReceive can match the completion
		// broadcast against it.
		saveDownloadId(id);
		// Registered on every enqueue. It is unregistered only when a matching broadcast finds the
		// job successful, failed or not found.
		AppContextProvider
				.getInstance()
				.getContext()
				.registerReceiver(downloadCompleteReceiver,
						new IntentFilter(
								DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	/**
	 * 确保下载目录存在，并删除原有文件。
	 */
	private static void prepareDownloadDir() {
		File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// mkdir creates only the last directory level; if the directory neither exists nor can be
		// made, no deletion is tried.
		if (downloadDir.exists() || downloadDir.mkdir()) {
			Uri uri = Uri.withAppendedPath(Uri.fromFile(downloadDir), "gamehall.apk");
			File previousApk = new File(uri.getPath());
			previousApk.delete();
		}
	}

	/**
	 * 下载完成监听器。
	 */
	private static BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			long downloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			// Broadcasts whose id differs from the stored one return early, so unrelated downloads
			// trigger nothing.
			if (downloadId != PreferenceUtils.getLong("game_hall_download_id", NOT_FOUND)) {
				return;
			}
			onDownloadComplete(context);
		}
	};

	private static void onDownloadComplete(Context context) {
		long downloadId = loadDownloadId();
		// The status is read again from DownloadManager. For paused, pending or running results
		// the receiver stays registered and waits for a later broadcast.
		switch (getDownloadStatus(downloadId)) {
		case DownloadManager.STATUS_SUCCESSFUL:
			AppContextProvider.getInstance().getContext().unregisterReceiver(downloadCompleteReceiver);
			installDownloadedApk(context);
			StatisticsAgent.getInstance().onEvent("\u4e0b\u8f7d\u6e38\u620f\u5927\u5385",
					"\u4e0b\u8f7d\u6e38\u620f\u5927\u5385\u6210\u529f");
			break;
		case NOT_FOUND:
		case DownloadManager.STATUS_FAILED:
			AppContextProvider.getInstance().getContext().unregisterReceiver(downloadCompleteReceiver);
			// The reason column is read for the same id; when no id is stored, this yields
			// NOT_FOUND, which is 0.
			int reason = queryDownloadColumn(downloadId,
					DownloadManager.COLUMN_REASON);
			StatisticsAgent.getInstance().onEvent("\u4e0b\u8f7d\u6e38\u620f\u5927\u5385",
					"\u4e0b\u8f7d\u6e38\u620f\u5927\u5385\u5931\u8d25",
					"\u9519\u8bef\u7801", String.valueOf(reason));
			break;
		case DownloadManager.STATUS_PAUSED:
		case DownloadManager.STATUS_PENDING:
		case DownloadManager.STATUS_RUNNING:
		default:
			break;
		}
	}

	private static void installDownloadedApk(Context context) {
		// With an activity in front, the install starts right away; otherwise a notification is
		// posted, and tapping it starts the install.
		if (null != AppContextProvider.getInstance().getCurrentActivity()) {
			installApk(
					context,
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
					"gamehall.apk");
		} else {
			showDownloadNotification(context);
		}
	}

	private static void installApk(Context context, File root, String filename) {
		Uri uri = Uri.withAppendedPath(Uri.fromFile(root), filename);
		ResourceUtils.installApk(new File(uri.getPath()), context);
	}

	/**
	 * 显示下载完成的通知。
	 */
	@TargetApi(Build.VERSION_CODES.O)
	private static void showDownloadNotification(Context context) {
		Notification notification = NotificationCompatHelper.createBuilder(context)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setTicker("gamehall.apk" + ResourceUtils.getString(ResourceIds.string.download_completed))
				.setContentTitle(ResourceUtils.getString(ResourceIds.string.download_notification_title))
				.setContentText("gamehall.apk" + ResourceUtils.getString(ResourceIds.string.download_completed))
				.setNumber(1).getNotification();
		// Time, icon and flags are set on the built notification; FLAG_AUTO_CANCEL removes it once
		// tapped.
		notification.when = System.currentTimeMillis();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		Intent intent = buildInstallIntent(context);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The fixed notify id means a second completion replaces the earlier notification instead
		// of adding another.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		notification.contentIntent = pendingIntent;
		((NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE)).notify(
				2457, notification);
	}

	private static Intent buildInstallIntent(Context context) {
		Intent intent = ResourceUtils.setupInstallIntent(ResourceUtils.getPublicFile(Environment.DIRECTORY_DOWNLOADS,
				"gamehall.apk"), context, new Intent(Intent.ACTION_VIEW));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private static void openDownloadsPage() {
		Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContextProvider.getInstance().getContext().startActivity(intent);
	}

	/**
	 * Zero marks "no status found", while -1 is the stored value that marks "no download id".
	 */
	private static final int NOT_FOUND = 0;

	private static void saveDownloadId(long id) {
		PreferenceUtils.putLong("game_hall_download_id", id);
	}

	private static long loadDownloadId() {
		return PreferenceUtils.getLong("game_hall_download_id", -1L);
	}

	/**
	 * 获取下载状态。
	 */
	public static int getDownloadStatus(long id) {
		return queryDownloadColumn(id, DownloadManager.COLUMN_STATUS);
	}

	private static int queryDownloadColumn(long id, String columnName) {
		// A -1 id is never sent to DownloadManager and is reported as NOT_FOUND directly.
		if (id == -1L) {
			return NOT_FOUND;
		}
		DownloadManager downloadManager = (DownloadManager) AppContextProvider
				.getInstance().getContext().getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query()
				.setFilterById(id);
		Cursor cursor = null;
		try {
			cursor = downloadManager.query(query);
			// A null cursor or an empty result means the id is unknown, and that is reported the
			// same way as no id.
			if (cursor == null || !cursor.moveToFirst()) {
				return NOT_FOUND;
			}
			// Any failure reading the column is caught below and also turned into NOT_FOUND.
			return cursor.getInt(cursor.getColumnIndex(columnName));
		} catch (Exception e) {
			return NOT_FOUND;
		} finally {
			// Closing in finally releases the cursor on every return path, including the early and
			// exception returns.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}
}
