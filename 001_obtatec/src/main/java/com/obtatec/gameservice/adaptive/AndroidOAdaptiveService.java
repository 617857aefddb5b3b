/*
 * Subclasses supply only the notification id. The base builds the notification through
 * NotificationCompatHelper, so the channel exists before startForeground is called.
 */
package com.obtatec.gameservice.adaptive;

import android.app.Service;
import android.content.pm.ApplicationInfo;
import android.os.Build;

/**
 * A service that may be started with startForegroundService (see ServiceLauncher): from Android O
 * on it goes to the foreground in onCreate, with a notification showing the app's icon and name,
 * and leaves it in onDestroy. Subclasses that override these must call super.
 */
public abstract class AndroidOAdaptiveService extends Service {

    /** The id of the foreground notification. */
    protected abstract int getNotificationId();

    @Override
    public void onCreate() {
        super.onCreate();
        // Below O no startForeground call is made, which matches ServiceLauncher's plain
        // startService there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ApplicationInfo app = getApplicationInfo();
            // A notification is only accepted with a small icon; the app's launcher icon and label
            // serve without needing extra resources.
            startForeground(getNotificationId(), NotificationCompatHelper.createBuilder(this)
                    .setSmallIcon(app.icon)
                    .setContentTitle(app.loadLabel(getPackageManager()))
                    .build());
        }
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs before super.onDestroy, so the notification is gone by the time the base class
            // cleans up.
            stopForeground(STOP_FOREGROUND_REMOVE);
        }
        super.onDestroy();
    }
}
