/*
 * Posts a notification with the app's launcher icon. From API 26 notifications need a channel, so
 * the app's single channel is created on first use.
 */
package com.lannoren.appmakerstorenative.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public abstract class LauncherUtils {

    private static final String CHANNEL_ID = "app_notifications";
    private static final String CHANNEL_NAME = "Notifications";

    /**
     * A later notification with the same id replaces the earlier one.
     */
    public static void generateNotification(Context context, String title, String text,
                                            PendingIntent contentIntent, boolean autoCancel, int id) {
        int icon = context.getApplicationInfo().icon;
        if (icon == 0) {
            icon = android.R.drawable.ic_dialog_info;
        }
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(contentIntent)
                .setAutoCancel(autoCancel)
                .setWhen(System.currentTimeMillis());
        Notification notification = builder.build();

        final NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
            }
            // The support builder of this version knows no channels; the platform builder adds it.
            notification = Notification.Builder.recoverBuilder(context, notification)
                    .setChannelId(CHANNEL_ID)
                    .build();
        }
        notificationManager.notify(id, notification);
    }
}
