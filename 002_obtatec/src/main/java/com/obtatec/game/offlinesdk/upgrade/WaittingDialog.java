/*
 * Shows a single non-cancelable waiting message after a short delay and removes it on request.
 * showDialog builds the AlertDialog on first use, swaps in a new text view and schedules the show
 * 200 ms later. dismissDialog cancels a pending show, hides the dialog and forgets both dialog and
 * activity so the next call builds afresh. Dismissing within the delay means the dialog never
 * appears.
 */
package com.obtatec.game.offlinesdk.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.utils.R;

public class WaittingDialog {
	private static volatile WaittingDialog sInstance;
	private Dialog mWaittingDialog;
	/**
	 * A no-argument Handler binds to the looper of the thread that first calls getInstance, which
	 * must have one; delayed shows run on that thread.
	 */
	private Handler mHandler = new Handler();
	private static final long DEFAULT_DELAY_TIME = 200;

	private Activity mActivity;

	private WaittingDialog() {
	}

	public synchronized static WaittingDialog getInstance() {
		if (sInstance == null) {
			sInstance = new WaittingDialog();
		}
		return sInstance;
	}

	public void showDialog(Activity activity) {
		showDialog(activity, "正在升级星辰钱包（原支付安全插件），桌面启动有惊喜~", DEFAULT_DELAY_TIME);
	}

	private void showDialog(Activity activity, CharSequence message, long delayMillis) {
		// Must be set before createDialog, which builds against mActivity.
		mActivity = activity;
		// A repeat call before dismissDialog reuses the dialog built for the earlier activity and
		// only replaces its text.
		if (mWaittingDialog == null) {
			mWaittingDialog = createDialog();
		}

		final TextView contentView = new TextView(activity);
		contentView.setText(message);
		contentView.setPadding(
				R.dimen.silent_install_dialog_padding_horizon, R.dimen.silent_install_dialog_padding_vertical,
				R.dimen.silent_install_dialog_padding_horizon, R.dimen.silent_install_dialog_padding_vertical
				);
		contentView.setLineSpacing(0, 1.3f);
		((AlertDialog) mWaittingDialog).setView(contentView);
		// Each call queues another show; removeCallbacks in dismissDialog clears every pending
		// one.
		mHandler.postDelayed(mShowProgressDialogRunnable, delayMillis);
	}

	public void dismissDialog() {
		mHandler.removeCallbacks(mShowProgressDialogRunnable);
		if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
			mWaittingDialog.dismiss();
		}
		mActivity = null;
		// Clearing the dialog forces the next showDialog to build a new one tied to its own
		// activity.
		mWaittingDialog = null;
	}
	
	private Runnable mShowProgressDialogRunnable = new Runnable() {
		@Override
		public void run() {
			if (mWaittingDialog != null) {
				mWaittingDialog.show();
			}
		}
	};

	private Dialog createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		// Not cancelable, so the back key does not close it; only dismissDialog does.
		builder.setCancelable(false);
		return builder.create();
	}
}
