/*
 * Maps a progress-to-max ratio onto the 0 to 10000 level range of an ImageView's background
 * drawable.
 */
package com.obtatec.gameservice.utils;

import android.widget.ImageView;

/**
 * Progress Drawable 相关的工具类。
 */
public class ProgressDrawableUtils {
	/**
	 * 对于设置了 Progress Drawable 的 ImageView，根据进度比例来设置其显示的区域。
	 * @param imageView 要设置的 ImageView
	 * @param progress 当前进度
	 * @param max 最大进度
	 */
	public static void setProgressLevel(ImageView imageView, int progress, int max) {
		int level = 0;
		if (max > 0) {
			// Full progress uses 9900 rather than 10000. Otherwise, for example, 50 of 200 gives
			// 50 * 10000 / 200 = 2500, and a max of 0 or less leaves the level at 0.
			if (progress == max) {
				level = 9900;
			} else {
				level = progress * 10000 / max;
			}
		}
		imageView.getBackground().setLevel(level);
	}
}
