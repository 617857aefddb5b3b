package com.obtatec.permission;

import android.Manifest;

/** Stand-in for the permission library (outside code, not rebuilt): named groups of permissions. */
public final class PermissionGroups {

    public static String[] getStoragePermissions() {
        return new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
