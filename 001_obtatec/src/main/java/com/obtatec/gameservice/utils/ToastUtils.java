/*
 * All three methods wrap Toast.makeText in a Runnable posted to one shared main-thread Handler, so
 * they return at once and the toast appears on a later turn of the main loop; the app context is
 * read when the Runnable runs, not when it is posted.
 */
package com.obtatec.gameservice.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obtatec.game.offlinesdk.floatwindow.common.AccountManager;

/**
 * Toasts from any thread: each is posted to the main looper and shown with the app context.
 * The int forms take Android string resource ids.
 */
public class ToastUtils {
	/**
	 * Built with the main looper explicitly, so loading the class on a thread without its own
	 * Looper still works.
	 */
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	private ToastUtils() {
	}

	public static void showToast(final int resId) {
		sMainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AccountManager.getAppContext(), resId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showToast(final String text) {
		sMainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AccountManager.getAppContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showLongToast(final int resId) {
		sMainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AccountManager.getAppContext(), resId, Toast.LENGTH_LONG).show();
			}
		});
	}
}
