/*
 * Opens specific game hall screens from the SDK by building intents and passing them to
 * GameHallInstaller.startGameHallActivity. Each intent uses SDK_ENTRY with a targetAction extra or
 * a dedicated action. Most entry points first check that the app is installed and new enough. If
 * not, they open a web detail page in a browser instead of the installer's dialogs.
 * launchGameHomeForResult and launchGiftDetail skip that check, so a missing or outdated app leads
 * to the download or upgrade dialog.
 */
package com.obtatec.gameservice.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obtatec.gameservice.network.UrlConverter;
import com.obtatec.gameservice.statistics.StatisticsAgent;
import com.obtatec.gameservice.ui.JumpTarget;

/**
 * 游戏大厅启动工具类。
 */
public final class GameHallLauncher {
	/**
	 * 启动游戏大厅主界面。
	 */
	public static void launchGameHome(Activity activity) {
		// The readiness check matches startGameHallActivity's own two checks, so its download and
		// upgrade dialogs are not reached from here.
		if (isGameHallReady()) {
			Intent intent = new Intent();
			intent.putExtra("from", "gamesdk");
			// With SDK_ENTRY, targetAction names the screen to open; the caller's package name
			// goes in packageName.
			intent.putExtra("targetAction", "gn.com.android.gamehall.action.HOME");
			intent.putExtra("packageName", ResourceUtils.getPackageName());
			intent.setAction("gn.com.android.gamehall.action.SDK_ENTRY");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			GameHallInstaller.startGameHallActivity(activity, intent);
			// The event is logged whether or not the start succeeded, because the returned value
			// is ignored.
			StatisticsAgent.getInstance().onEvent("\u9000\u51fa", "\u8df3\u8f6c\u6e38\u620f\u5927\u5385");
		} else {
			openWebPage(activity);
		}
	}

	/**
	 * 在浏览器中打开游戏大厅H5页面。
	 */
	private static void openWebPage(final Activity activity) {
		String pkg = ResourceUtils.getPackageName();
		String detailUrlPrefix = "http://game.example/index/detail?id=";
		// The prefix goes through UrlConverter before the id is appended, and only the id differs
		// between device types: on an own-brand device the result is the converted prefix +
		// "66&intersrc=" + the package name.
		String detailUrl = UrlConverter.convert(detailUrlPrefix);
		String url;
		if (ResourceUtils.isOwnBrandDevice()) {
			url = detailUrl + "66"
					+ "&intersrc=" + pkg;
		} else {
			url = detailUrl + "117"
					+ "&intersrc=" + pkg;
		}

		Uri uri = Uri.parse(url);
		Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
		ResourceUtils.startActivity(activity, webIntent);
		StatisticsAgent.getInstance().onEvent("\u9000\u51fa", "\u8df3\u8f6c\u6e38\u620f\u5927\u5385H5");
	}

	/**
	 * 启动游戏大厅游戏详情页。
	 */
	public static void launchGameDetail(Activity activity) {
		if (isGameHallReady()) {
			Intent intent = new Intent();
			// The target ids come from the JumpTarget singleton and are read at call time, so they
			// must be set before this is called.
			intent.putExtra("gameId", JumpTarget.getInstance().getTargetId());
			intent.putExtra("packageName", JumpTarget.getInstance().getTargetPackageName());
			intent.putExtra("from", "gamesdk");
			intent.putExtra("targetAction", "gn.com.android.gamehall.action.DETAIL");
			intent.setAction("gn.com.android.gamehall.action.SDK_ENTRY");
			// setFlags replaces the intent's flags rather than adding to them; since the intent is
			// new, only NEW_TASK is set.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			GameHallInstaller.startGameHallActivity(activity, intent);
			StatisticsAgent.getInstance().onEvent("\u9000\u51fa",
					"\u8df3\u8f6c\u6e38\u620f\u5927\u5385\u6e38\u620f\u8be6\u60c5", "\u6e38\u620fid",
					JumpTarget.getInstance().getTargetId());
		} else {
			openWebPage(activity);
		}
	}

	/**
	 * 游戏大厅是否已安装且版本支持。
	 */
	private static boolean isGameHallReady() {
		return ResourceUtils.isAppInstalled("gn.com.android.gamehall")
				&& GameHallInstaller.isGameHallVersionSupported();
	}

	/**
	 * 启动游戏大厅活动详情页。
	 */
	public static void launchEventDetail(Activity activity) {
		if (isGameHallReady()) {
			Intent intent = new Intent();
			intent.putExtra("packageName", ResourceUtils.getPackageName());
			intent.putExtra("contentId", JumpTarget.getInstance().getTargetId());
			intent.putExtra("gameId", JumpTarget.getInstance().getGameId());
			intent.putExtra("from", "gamesdk");
			// Event detail uses its own action directly, not SDK_ENTRY with targetAction.
			// contentId carries the JumpTarget target id, and gameId carries its game id.
			intent.setAction("gn.com.android.gamehall.action.EVENT_DETAIL");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			GameHallInstaller.startGameHallActivity(activity, intent);
			StatisticsAgent.getInstance().onEvent("\u9000\u51fa",
					"\u8df3\u8f6c\u6e38\u620f\u5927\u5385\u6d3b\u52a8\u8be6\u60c5", "\u6d3b\u52a8id",
					JumpTarget.getInstance().getTargetId());
		} else {
			openWebPage(activity);
		}
	}

	/**
	 * 启动游戏大厅主界面。
	 * 
	 * @param activity 调用此方法所在的activity。
	 * @return 是否从调用处正常启动
	 */
	public static boolean launchGameHomeForResult(Activity activity) {
		// No readiness check and no web fallback. The return value is false whenever the installer
		// shows a dialog or finds no activity.
		Intent intent = new Intent();
		intent.putExtra("targetAction", "gn.com.android.gamehall.action.HOME");
		intent.putExtra("from", "gamesdk");
		intent.setAction("gn.com.android.gamehall.action.SDK_ENTRY");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return GameHallInstaller.startGameHallActivity(activity, intent);
	}

	/**
	 * 按照游戏id,游戏包名启动对应游戏的详情页。
	 */
	public static void launchGameDetailById(Activity activity, String gameId,
			String packageName) {
		if (isGameHallReady()) {
			Intent intent = new Intent();
			// Uses the ids passed by the caller instead of JumpTarget's stored values.
			intent.putExtra("gameId", gameId);
			intent.putExtra("packageName", packageName);
			intent.putExtra("from", "gamesdk");
			intent.putExtra("targetAction", "gn.com.android.gamehall.action.DETAIL");
			intent.setAction("gn.com.android.gamehall.action.SDK_ENTRY");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			GameHallInstaller.startGameHallActivity(activity, intent);
			StatisticsAgent.getInstance().onEvent("\u9000\u51fa",
					"\u8df3\u8f6c\u6e38\u620f\u5927\u5385\u6e38\u620f\u8be6\u60c5", "\u6e38\u620fid",
					gameId);
		} else {
			openWebPage(activity);
		}
	}

	public static void launchGiftDetail(Activity activity, String gameId,
			String contentId) {
		// The action is set through the constructor, and only gameId and contentId are attached.
		// No readiness check runs, and the start result is discarded.
		Intent intent = new Intent("gn.com.android.gamehall.action.GIFT_DETAIL");
		intent.putExtra("gameId", gameId);
		intent.putExtra("contentId", contentId);
		GameHallInstaller.startGameHallActivity(activity, intent);
	}

}
