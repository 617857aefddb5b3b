/*
 * Lower-case nested classes mirror R's own, so call sites read ResourceIds.string.cancel in place
 * of R.string.cancel; each field copies its R value when its nested class is first initialised.
 * The ints are only keys, resolved on the app context by ResourceUtils and UiUtils when asked.
 */
package com.obtatec.gameservice.utils;

import com.obtatec.game.offlinesdk.R;

/**
 * Android resource ids (res/values/gameservice.xml, res/drawable) of the 001 SDK, by the names its
 * code reads them with.
 */
public class ResourceIds {

	/**
	 * Text ids, resolved at call time by ResourceUtils.getString, UiUtils.getString or the int
	 * forms of ToastUtils, so the wording follows the device language of that moment.
	 */
	public static class string {
		public static final int upgrade_game_hall_tip = R.string.upgrade_game_hall_tip;
		public static final int upgrade_game_hall = R.string.upgrade_game_hall;
		public static final int game_hall_dialog_title = R.string.game_hall_dialog_title;
		public static final int download_now = R.string.download_now;
		public static final int launch_game_hall_failed = R.string.launch_game_hall_failed;
		public static final int cancel = R.string.cancel;
		public static final int storage_permission_denied = R.string.storage_permission_denied;
		public static final int download_failed = R.string.download_failed;
		public static final int download_completed = R.string.download_completed;
		public static final int download_notification_title = R.string.download_notification_title;
		public static final int force_upgrade_tip = R.string.force_upgrade_tip;
		public static final int login_failed_tip = R.string.login_failed_tip;
		public static final int shackTitle = R.string.shackTitle;
		public static final int gameservice_quit_game = R.string.gameservice_quit_game;
	}

	/**
	 * Size ids; ResourceUtils.getDimen and UiUtils.getDimension turn them into whole pixels for
	 * the current density, so a size written in dp keeps its physical size across screens.
	 */
	public static class dimen {
		public static final int floatWindowSize = R.dimen.floatWindowSize;
		public static final int floatWindowEdgeGap = R.dimen.floatWindowEdgeGap;
		public static final int floatWindowSmallWidth = R.dimen.floatWindowSmallWidth;
		public static final int floatWindowSmallHeight = R.dimen.floatWindowSmallHeight;
		public static final int shackMarginTop = R.dimen.shackMarginTop;
		public static final int shackTextSize = R.dimen.shackTextSize;
		public static final int shackCloseSize = R.dimen.shackCloseSize;
		public static final int gameservice_dialog_width = R.dimen.gameservice_dialog_width;
		public static final int gameservice_dialog_title_height = R.dimen.gameservice_dialog_title_height;
		public static final int gameservice_dialog_title_text_size = R.dimen.gameservice_dialog_title_text_size;
		public static final int gameservice_dialog_close_size = R.dimen.gameservice_dialog_close_size;
		public static final int gameservice_dialog_margin = R.dimen.gameservice_dialog_margin;
		public static final int gameservice_dialog_content_margin = R.dimen.gameservice_dialog_content_margin;
		public static final int gameservice_dialog_button_bar_height = R.dimen.gameservice_dialog_button_bar_height;
		public static final int gameservice_dialog_button_height = R.dimen.gameservice_dialog_button_height;
		public static final int gameservice_dialog_button_outer_margin = R.dimen.gameservice_dialog_button_outer_margin;
		public static final int gameservice_dialog_button_inner_margin = R.dimen.gameservice_dialog_button_inner_margin;
	}

	/** File resources need lower-case names, hence the mapping of the camel-case shake names. */
	public static class drawable {
		public static final int shackFrameFirst = R.drawable.shack_frame_first;
		public static final int shackFrameSecond = R.drawable.shack_frame_second;
		public static final int shackBackground = R.drawable.shack_background;
		public static final int shackForeground = R.drawable.shack_foreground;
		/**
		 * Normal and pressed images come in pairs, the two Drawable arguments
		 * UiUtils.setStateBackground takes, e.g. close_normal with close_press or quit_game_normal
		 * with quit_game_pressed.
		 */
		public static final int shackClosePressed = R.drawable.shack_close_pressed;
		public static final int shackCloseNormal = R.drawable.shack_close_normal;
		public static final int close_normal = R.drawable.close_normal;
		public static final int close_press = R.drawable.close_press;
		public static final int quit_game_normal = R.drawable.quit_game_normal;
		public static final int quit_game_pressed = R.drawable.quit_game_pressed;
		public static final int go_gamehall_normal = R.drawable.go_gamehall_normal;
		public static final int go_gamehall_pressed = R.drawable.go_gamehall_pressed;
	}

	/**
	 * Taking the number from R.id gives a value that no other id resource of the app shares.
	 */
	public static class id {
		/** Id of the float window service's foreground notification. */
		public static final int floatWindowNotification = R.id.floatWindowNotification;
	}
}
