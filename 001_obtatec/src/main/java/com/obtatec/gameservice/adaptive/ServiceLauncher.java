/*
 * Chooses between startForegroundService and startService for each intent, so that only services
 * that will call startForeground are launched in foreground mode.
 */
package com.obtatec.gameservice.adaptive;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Starts a service in a way Android O accepts. Only this app's AndroidOAdaptiveService subclasses
 * are started as foreground services, because only they call startForeground; any other service
 * (e.g. one in another app) gets a plain startService.
 */
public class ServiceLauncher {

    private ServiceLauncher() {
    }

    public static void startService(Context context, Intent intent) {
        // Below O the check is skipped by short-circuit, and startService is always used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isOwnAdaptiveService(context, intent.getComponent())) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    private static boolean isOwnAdaptiveService(Context context, ComponentName component) {
        // Implicit intents have no component and count as not ours.
        if (null == component || !context.getPackageName().equals(component.getPackageName())) {
            return false;
        }
        try {
            // Class.forName loads and initialises the named class in this process; a name that
            // cannot be found is treated as not adaptive.
            return AndroidOAdaptiveService.class.isAssignableFrom(
                    Class.forName(component.getClassName()));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
