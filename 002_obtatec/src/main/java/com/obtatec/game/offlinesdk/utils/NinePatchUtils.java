/*
 * Opens an image from the app's assets under Constant.DRAWABLE_PATH_HEADER and lets the platform
 * decoder choose the drawable type. It logs and returns null when the asset cannot be opened, and
 * closes the stream on every path.
 */
package com.obtatec.game.offlinesdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads button backgrounds from the SDK's asset folder (the one Utils.getDrawable reads).
 */
public class NinePatchUtils {

    /**
     * Returns a NinePatchDrawable when the image carries a compiled nine-patch chunk, otherwise a
     * BitmapDrawable; null when the file cannot be read or decoded.
     */
    public static Drawable decodeDrawableFromAsset(Context context, String fileName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(Constant.DRAWABLE_PATH_HEADER + fileName);
            // The platform decoder picks NinePatchDrawable (with the chunk's padding) or BitmapDrawable.
            return Drawable.createFromResourceStream(context.getResources(), null, is, fileName, null);
        } catch (IOException e) {
            // fileName is the logged message, so the failing asset can be found in logcat.
            LogUtils.loge("NinePatchUtils", fileName, e);
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
