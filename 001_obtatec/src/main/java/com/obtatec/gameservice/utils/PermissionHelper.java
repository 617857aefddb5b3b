/*
 * Handles both halves of one round trip: requestPermission starts the system settings screen under
 * a private request code, and handleActivityResult recognises that code when the game forwards its
 * result, then reads the grant state itself.
 */
package com.obtatec.gameservice.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.obtatec.game.offlinesdk.floatwindow.floatwindows.FloatWindowService;

/**
 * Asks for the float window (overlay) permission. The answer comes back through the game's
 * onActivityResult, which forwards it to handleActivityResult.
 */
public final class PermissionHelper {
	/**
	 * The value only has to differ from the game's own request codes, because handleActivityResult
	 * tells the results apart by it alone.
	 */
	private static final int REQUEST_CODE_OVERLAY = 0x4f57;

	/** Opens the system's overlay permission screen for this app; nothing to ask when granted. */
	public static void requestPermission(Activity activity) {
		// Below API 23 isFloatSupported is always true, so the settings action, which exists only
		// from API 23, is never started there.
		if (ResourceUtils.isFloatSupported()) {
			return;
		}
		Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
				Uri.parse("package:" + activity.getPackageName()));
		activity.startActivityForResult(intent, REQUEST_CODE_OVERLAY);
	}

	/** Other request codes are the game's own. Once the permission is granted the float window may show. */
	public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_OVERLAY) {
			return;
		}
		// resultCode and data are not consulted; the grant is read back from the system, whatever
		// way the user left the settings screen.
		if (ResourceUtils.isFloatSupported()) {
			FloatWindowService.setHidFloatView(false);
		}
	}
}
