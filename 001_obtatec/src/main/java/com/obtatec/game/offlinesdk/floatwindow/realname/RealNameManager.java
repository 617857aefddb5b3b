/*
 * Holds the real-name state for the process and opens the matching dialog on the top activity.
 * RealNameInfoTask fills forceLogin, contentTip and thirdPartyFlag, then calls showLoginDialog or
 * showTipDialog. showInputDialog opens either the native form or the web dialog. One dialog is
 * tracked in currentDialog and closed before the next opens, and currentForm is kept only for the
 * native form so the commit and input helpers can reach its views. Dialog creation always runs
 * through ActivityTracker.runOnUi.
 */
package com.obtatec.game.offlinesdk.floatwindow.realname;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.obtatec.game.offlinesdk.business.core.ActivityTracker;
import com.obtatec.game.offlinesdk.floatwindow.common.AccountManager;
import com.obtatec.game.offlinesdk.floatwindow.floatwindows.FloatWindowService;
import com.obtatec.gameservice.statistics.StatisticsAgent;
import com.obtatec.gameservice.utils.LogUtils;
import com.obtatec.gameservice.utils.TaskExecutor;

/**
 * 实名认证管理
 */
public final class RealNameManager {
	/**
	 * This flag is passed into each dialog, and the tip and web dialogs take it as their
	 * hideCloseButton value.
	 */
	public boolean forceLogin = false;
	//是否显示第三方，1:显示
	public int thirdPartyFlag = 0;
	//实名提示内容
	public String contentTip;

	private Dialog currentDialog;
	private RealNameFormDialog currentForm;

	private RealNameManager() {
	}

	public static RealNameManager getInstance() {
		return RealNameManagerHolder.instance;
	}

	/**
	 * This uses the holder idiom: the instance is created when getInstance first loads this class,
	 * and JVM class initialisation makes that happen once.
	 */
	private static class RealNameManagerHolder {
		public static RealNameManager instance = new RealNameManager();
	}

	/**
	 * A null top activity does not stop the request. Only a top activity whose class name lies in
	 * the SDK's own package does.
	 */
	public void requestRealNameInfo() {
		Activity curActivity = ActivityTracker.getInstance().getTopActivity();
		if (null != curActivity) {
			if (curActivity.getClass().getName().contains("com.obtatec.game.offlinesdk")) {
				LogUtils.info("RealNameManager", "has show sdk page, not show real name tip dialog");
				return;
			}
		}
		LogUtils.info("RealNameManager", "start get RealNameInfoTask ....return");
		TaskExecutor.execute(new RealNameInfoTask());
	}

	/**
	 * 未登录就弹出登录，已登录就不处理
	 */
	public void showLoginDialog(boolean force) {
		// When isShaking() is true nothing opens, whatever the value of force.
		if (FloatWindowService.isShaking()){
			LogUtils.info("RealNameManager", "has login ....return");
			return;
		}

		Activity activity = ActivityTracker.getInstance().getTopActivity();
		if (isActivityUnavailable(activity)) {
			return;
		}
		AccountManager.getInstance().loginStandalone(activity, force);
	}

	private boolean isActivityUnavailable(Activity activity) {
		return null == activity || activity.isFinishing();
	}

	public void showInputDialog() {
		//判断是否显示第三方网页界面
		if(1 == thirdPartyFlag) {
			showWebInputDialog();
			return;
		}

		// The dismiss runs before the checks, so the previous dialog is closed even when nothing
		// new can be shown. An empty contentTip stops the form too, not only the tip.
		dismissCurrentDialog();
		final Activity activity = ActivityTracker.getInstance().getTopActivity();
		if (null == activity || activity.isFinishing() || TextUtils.isEmpty(contentTip)) {
			return;
		}
		ActivityTracker.getInstance().runOnUi(new Runnable() {
			@Override
			public void run() {
				try {
					// currentForm is assigned inside the UI runnable, so it may still be null
					// right after showInputDialog returns.
					currentForm = new RealNameFormDialog(activity, forceLogin);
					currentDialog = currentForm;
					StatisticsAgent.getInstance().onEvent("realNameDialog", "访问实名认证页面");
					currentForm.show();
				} catch (Exception e) {
					LogUtils.error("RealNameManager", LogUtils.getCallerInfo(), e);
				}
			}
		});
	}

	/**
	 * 加载第三方实名认证的网页界面
	 */
	private void showWebInputDialog() {
		dismissCurrentDialog();
		final Activity activity = ActivityTracker.getInstance().getTopActivity();
		if (null == activity || activity.isFinishing() || TextUtils.isEmpty(contentTip)) {
			return;
		}
		ActivityTracker.getInstance().runOnUi(new Runnable() {

			@Override
			public void run() {
				try {
					RealNameWebDialog infoPutDialog = new RealNameWebDialog(activity, forceLogin);
					currentDialog = infoPutDialog;
					StatisticsAgent.getInstance().onEvent("realNameDialog", "访问实名认证页面");
					infoPutDialog.show();
				} catch (Exception e) {
					LogUtils.error("RealNameManager", LogUtils.getCallerInfo(), e);
				}
			}
		});
	}

	/**
	 * currentForm is cleared as well, so the commit helpers stop acting once the form has been
	 * replaced or closed here.
	 */
	private void dismissCurrentDialog() {
		if (null != currentDialog) {
			currentDialog.dismiss();
			currentDialog = null;
			currentForm = null;
		}
	}

	public void showTipDialog() {
		dismissCurrentDialog();
		final Activity activity = ActivityTracker.getInstance().getTopActivity();
		if (null == activity || activity.isFinishing() || TextUtils.isEmpty(contentTip)) {
			return;
		}
		ActivityTracker.getInstance().runOnUi(new Runnable() {

			@Override
			public void run() {
				try {
					RealNameTipDialog tipDialog = new RealNameTipDialog(activity, contentTip, forceLogin);
					currentDialog = tipDialog;
					tipDialog.show();
				} catch (Exception e) {
					LogUtils.error("RealNameManager", LogUtils.getCallerInfo(), e);
				}
			}
		});
	}

	public void showNoticeDialog(){
		final Activity activity = ActivityTracker.getInstance().getTopActivity();
		if (isActivityUnavailable(activity)) {
			return;
		}
		// Here the activity check runs first, so an unavailable activity leaves the current dialog
		// open. The notice dialog is not stored in currentDialog, so dismissCurrentDialog never
		// closes it.
		dismissCurrentDialog();
		ActivityTracker.getInstance().runOnUi(new Runnable() {

			@Override
			public void run() {
				try {
					RealNameNoticeDialog noticeDialog = new RealNameNoticeDialog(activity);
					noticeDialog.show();
				} catch (Exception e) {
					LogUtils.error("RealNameManager", LogUtils.getCallerInfo(), e);
				}
			}
		});
	}

	/**
	 * With no native form on record this returns false, and the two getters below return an empty
	 * string.
	 */
	public boolean isCommitEnabled() {
		if (null == currentForm) {
			return false;
		}
		return currentForm.getInputView().canCommit();
	}

	public String getCommitName(){
		if (null == currentForm) {
			return "";
		}
		return currentForm.getInputView().getCommitName();
	}

	public String getCommitId(){
		if (null == currentForm) {
			return "";
		}
		return currentForm.getInputView().getCommitId();
	}

	/**
	 * The commit view is captured now, while commit itself runs later on the UI thread.
	 */
	public void triggerCommit() {
		if (null == currentForm) {
			return;
		}
		final CommitBottomView commitView = currentForm.getCommitBottomView();
		if (null != commitView) {
			ActivityTracker.getInstance().runOnUi(new Runnable() {

				@Override
				public void run() {
					commitView.commit();
				}
			});
		}
	}

	public void inputCommitText(final String text) {
		if (null == currentForm) {
			return;
		}
		// currentForm is read when the runnable runs, not when this method is called.
		ActivityTracker.getInstance().runOnUi(new Runnable() {

			@Override
			public void run() {
				currentForm.getInputView().inputText(text);
			}
		});
	}

}
