/*
 * Reads the caller's uuid, account, app id and game package from a Bundle. When any of them
 * differs from what AccountInfoManager and GameInfoManager hold, both managers are reset and the
 * new values are stored. After that, game info and account info are refreshed for every non-null
 * bundle, whether or not anything changed.
 */
package com.obtatec.gameservice.utils;

import android.os.Bundle;

import com.obtatec.gameservice.account.AccountInfoManager;
import com.obtatec.gameservice.game.GameInfoManager;

/**
 * SDK入口信息更新器。
 */
public class SdkInfoUpdater {
	/**
	 * 从外部传入的Bundle中更新SDK数据信息。
	 */
	public static void updateFromBundle(Bundle bundle) {
		if (null == bundle) {
			return;
		}
		updateFromExtras(bundle);
		refreshAccountInfo();
	}

	/**
	 * 从上层传入的Bundle数据更新SDK中的数据。
	 */
	private static void updateFromExtras(Bundle bundle) {
		String gamePackage = bundle
				.getString("key_game_package");
		String account = bundle
				.getString("key_account");
		String appId = bundle
				.getString("app_id");
		String uuid = bundle
				.getString("key_uuid");
		// The key_uuid value becomes the userId parameter; keys missing from the bundle arrive as
		// null.
		updateSdkInfo(uuid, account, appId, gamePackage);
	}

	/**
	 * 当进入SDK时与之前登录的数据做比较，重置SDK信息。
	 */
	public static void updateSdkInfo(String userId, String account,
			String appId, String gamePkgName) {
		// With nothing changed, cached state is kept, and only the refresh in updateFromBundle
		// still runs.
		if (!hasSdkInfoChanged(userId, account, appId, gamePkgName)) {
			return;
		}
		// The reset runs before the setters, so it never wipes the newly stored values.
		resetSdkInfoCache();
		AccountInfoManager.setUserId(userId);
		AccountInfoManager.setAccount(account);
		GameInfoManager.setAppId(appId);
		GameInfoManager.setGamePackageName(gamePkgName);
	}

	/**
	 * 比较先前登录的数据。
	 */
	private static boolean hasSdkInfoChanged(String userId, String account,
			String appId, String gamePkgName) {
		// Checks stop at the first difference found, so their order decides only which log line is
		// written.
		if (AccountInfoManager.isAccountChanged(account)) {
			LogUtils.log("GameSdkInfoUtils", "account change");
			return true;
		}
		if (GameInfoManager.isAppIdChanged(appId)) {
			LogUtils.log("GameSdkInfoUtils", "appId change");
			return true;
		}
		if (GameInfoManager.isGamePackageChanged(gamePkgName)) {
			LogUtils.log("GameSdkInfoUtils", "gamePkgName change");
			return true;
		}
		if (AccountInfoManager.isUserIdChanged(userId)) {
			LogUtils.log("GameSdkInfoUtils", "userId change");
			return true;
		}
		LogUtils.log("GameSdkInfoUtils", "data not changed");
		return false;
	}

	/**
	 * 重置SDK相关的数据信息。
	 */
	private static void resetSdkInfoCache() {
		GameInfoManager.reset();
		AccountInfoManager.reset();
	}

	/**
	 * 刷新用户账号信息。
	 */
	private static void refreshAccountInfo() {
		GameInfoManager.refreshGameInfo();
		AccountInfoManager.requestAccountInfo(null);
	}
}
