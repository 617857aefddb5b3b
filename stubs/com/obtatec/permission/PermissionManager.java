package com.obtatec.permission;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the permission library (outside code, not rebuilt): real checks with the platform's
 * permission calls. As nothing forwards onRequestPermissionsResult, a request is answered when the
 * activity resumes after the system's permission prompt, from a fresh check.
 */
public class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Activity activity, String permission) {
        return Build.VERSION.SDK_INT < 23
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Answers at once when all are granted; otherwise asks, and answers on the activity's next resume. */
    public void requestPermissions(final Activity activity, final PermissionCallback callback,
            final int requestCode, final String... permissions) {
        if (denied(activity, permissions).isEmpty()) {
            callback.onPermissionsGranted(requestCode, Arrays.asList(permissions));
            return;
        }
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed != activity) {
                    return;
                }
                application.unregisterActivityLifecycleCallbacks(this);
                List<String> denied = denied(activity, permissions);
                if (denied.isEmpty()) {
                    callback.onPermissionsGranted(requestCode, Arrays.asList(permissions));
                } else {
                    callback.onPermissionsDenied(requestCode, denied);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
        activity.requestPermissions(permissions, requestCode);
    }

    private List<String> denied(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
