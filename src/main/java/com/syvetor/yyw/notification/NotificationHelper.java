/*
 * A single instance holds the NotificationConfig whose key serves as the channel id.
 * getNotification creates that channel where channels exist and builds an ongoing notification.
 * isRunning looks among the active notifications, by default for the id 1 used here. getConfig
 * hands out the same config object, so changing its key changes the channel of later
 * notifications.
 */
package com.syvetor.yyw.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.syvetor.basis.config.NotificationConfig;
import com.syvetor.basis.utils.AppContext;
import com.syvetor.yyw.R;

/**
 * Builds the app's foreground notification (content view YYWNotificationRemoteViews1) on its own channel.
 */
public class NotificationHelper {
    private static final int NOTIFICATION_ID = 1;
    private static final NotificationHelper INSTANCE = new NotificationHelper();

    private final NotificationConfig config = new NotificationConfig();

    private NotificationHelper() {
        // Set before any getNotification call, so the channel id is "yyw_foreground" unless a
        // caller changes it.
        config.key = "yyw_foreground";
    }

    public static NotificationHelper getInstance() {
        return INSTANCE;
    }

    public NotificationConfig getConfig() {
        return config;
    }

    public int getNotificationId() {
        return NOTIFICATION_ID;
    }

    public Notification getNotification() {
        Context context = AppContext.getContext();
        Notification.Builder builder;
        // Channels exist from Android 8.0. Creating a channel whose id already exists does not add
        // a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(config.key,
                    context.getString(R.string.yyw_notification_channel), NotificationManager.IMPORTANCE_LOW);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
            builder = new Notification.Builder(context, config.key);
        } else {
            builder = new Notification.Builder(context);
        }
        // setOngoing keeps the user from swiping the notification away.
        return builder.setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContent(new YYWNotificationRemoteViews1(context))
                .setOngoing(true)
                .build();
    }

    /**
     * Whether the notification is showing: context null = the app's, id -1 = this helper's own.
     */
    public static boolean isRunning(Context context, int id, String channel) {
        if (context == null) {
            context = AppContext.getContext();
        }
        if (id == -1) {
            id = NOTIFICATION_ID;
        }
        // getActiveNotifications exists only from Android 6.0, so older systems get false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The system lists only this app's own active notifications. The channel is compared only
        // from Android 8.0 and only when one is given, so isRunning(null, -1, null) on Android 11
        // is true for any active notification with id 1.
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            if (notification.getId() == id && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                    || channel == null || channel.equals(notification.getNotification().getChannelId()))) {
                return true;
            }
        }
        return false;
    }
}
