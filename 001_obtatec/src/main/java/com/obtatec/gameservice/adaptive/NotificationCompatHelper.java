/*
 * Picks the right Notification.Builder constructor for the API level, and on O and later creates
 * the SDK's channel first.
 */
package com.obtatec.gameservice.adaptive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Notification builders that are valid on every API level: from Android O on, the SDK's
 * notifications go to one quiet channel of their own.
 */
public class NotificationCompatHelper {
    private static final String CHANNEL_ID = "gameservice";
    private static final String CHANNEL_NAME = "游戏服务";

    private NotificationCompatHelper() {
    }

    /**
     * The warning is suppressed for the channel-less constructor, which is used only below O.
     */
    @SuppressWarnings("deprecation")
    public static Notification.Builder createBuilder(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new Notification.Builder(context);
        }
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists updates it rather than adding another, so
        // calling this for every notification is fine.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                NotificationManager.IMPORTANCE_LOW));
        return new Notification.Builder(context, CHANNEL_ID);
    }
}
