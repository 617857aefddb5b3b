/*
 * Wraps two Environment calls so that any exception comes back as a plain value: false from the
 * mount check and an empty string from the path query.
 */
package com.obtatec.game.offlinesdk.utils;

import android.os.Environment;

import java.io.File;

/**
 * External storage queries. Used from Utils' static initializer, so neither method throws.
 */
public class StorageUtils {

    public static boolean isSDCardMounted() {
        try {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Exception e) {
            return false;
        }
    }

    /** The external storage root, or "" when it cannot be read. */
    public static String getHomeDirAbsolute() {
        try {
            File dir = Environment.getExternalStorageDirectory();
            // A null directory gives the same empty string as a thrown exception, so callers test
            // for one case only.
            return dir == null ? "" : dir.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }
}
