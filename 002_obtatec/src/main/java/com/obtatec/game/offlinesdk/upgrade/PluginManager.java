/*
 * Makes sure a plugin is installed, trying a silent install first and, if that fails, showing a
 * tip dialog whose button starts a manual install. Each stage reports a numbered event through
 * GameListenerManager and a statistics message. The manual install started from the dialog uses
 * the Activity that initPlugin stored in mActivity, and the field is cleared once an install
 * finishes.
 */
package com.obtatec.game.offlinesdk.upgrade;

import android.app.Activity;
import android.content.DialogInterface;

import com.obtatec.game.offlinesdk.common.GamePlatformImpl;
import com.obtatec.game.offlinesdk.listener.GameListenerManager;
import com.obtatec.game.offlinesdk.statis.StatisHelper;
import com.obtatec.game.offlinesdk.utils.LogUtils;
import com.obtatec.gsp.data.GnInstanllPackageInfo;
import com.obtatec.gsp.service.account.sdk.listener.IGnInstallListener;

import java.util.List;

public class PluginManager {
	private static PluginManager sPluginManager;
	private Activity mActivity;
	
	/**
	 * Lazily creates the single instance under the class lock, so concurrent first calls all get
	 * the same object.
	 */
	public static PluginManager getInstance() {
		synchronized (PluginManager.class) {
			if (null == sPluginManager) {
				sPluginManager = new PluginManager();
			}
		}
		return sPluginManager;
	}

	/**
	 * Reports event 1, then either event 3 straight away when the plugin is already installed, or
	 * starts the silent install.
	 */
	public void initPlugin(final Activity activity) {
		mActivity = activity;
		GameListenerManager.onEvent(1);
		boolean isPluginInstanlled = GamePlatformImpl.getInstance().isPluginInstanlled(activity);
		LogUtils.logd("test", "isPluginInstanlled==" + isPluginInstanlled);
		if (!isPluginInstanlled) {
			silentInstall(activity);
		} else {
			GameListenerManager.onEvent(3);
		}
	}

	public void silentInstall(final Activity activity) {
		List<GnInstanllPackageInfo> installList = GamePlatformImpl.getInstance().getInstanllInfoList(activity);
		// The listener is constructed with the package list and overrides only the error and
		// completion callbacks.
		IGnInstallListener gnInstallListener = new IGnInstallListener(installList) {
			@Override
			public void onError(final Exception error) {
				LogUtils.logd("test", "静默安装失败:" + error);
				StatisHelper.getInstance().send("installPlugin", "静默安装插件失败");
				GameListenerManager.onEvent(2);
				// Fall back to asking the user for a manual install
				showInstallTipDialog(activity);
			}

			@Override
			public void onComplete() {
				LogUtils.logd("test", "静默安装成功");
				StatisHelper.getInstance().send("installPlugin", "静默安装插件成功");
				GameListenerManager.onEvent(3);
				// Drops the Activity reference after success so the singleton does not keep the
				// Activity alive.
				mActivity = null;
			}
		};

		// The last argument is true here and false in manualInstall; it is the only difference
		// between the two install calls.
		GamePlatformImpl.getInstance().install(activity, gnInstallListener, true);
	}

	public void manualInstall(Activity activity) {
		List<GnInstanllPackageInfo> installList = GamePlatformImpl.getInstance().getInstanllInfoList(activity);
		IGnInstallListener gnInstallListener = new IGnInstallListener(installList) {
			@Override
			public void onError(Exception error) {
				LogUtils.logd("test", "手动安装失败:" + error);
				GameListenerManager.onEvent(4);
				StatisHelper.getInstance().send("installPlugin", "手动安装插件失败");
				mActivity = null;
			}

			@Override
			public void onComplete() {
				LogUtils.logd("test", "手动安装成功");
				GameListenerManager.onEvent(5);
				StatisHelper.getInstance().send("installPlugin", "手动安装插件成功");
				mActivity = null;
			}
		};

		GamePlatformImpl.getInstance().install(activity, gnInstallListener, false);
	}

	/**
	 * Any dialog button starts the manual install, since which is ignored; it reads mActivity, so
	 * it needs initPlugin to have run first.
	 */
	private DialogInterface.OnClickListener mInstallListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			manualInstall(mActivity);
		}
	};
	
	private void showInstallTipDialog(final Activity activity) {
		DialogUtils.showInstallTipDialog(activity, mInstallListener);
	}
}
