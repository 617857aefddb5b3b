package com.obtatec.permission;

import java.util.List;

/** Stand-in for the permission library (outside code, not rebuilt): the answer to a permission request. */
public interface PermissionCallback {
    void onPermissionsGranted(int requestCode, List<String> permissions);

    void onPermissionsDenied(int requestCode, List<String> permissions);
}
