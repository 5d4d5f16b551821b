package com.syvetor.yyw.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.syvetor.basis.config.NotificationConfig;
import com.syvetor.basis.utils.AppContext;
import com.syvetor.basis.utils.PermissionUtils;
import com.syvetor.yyw.launch.StatisticsTracker;
import com.syvetor.yyw.notification.NotificationHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class HBService extends Service {

    /**
     * Starts this service unless the notification helper reports it as already running.
     */
    public static void startIfNotRunning() {
        if (!NotificationHelper.isRunning(null, -1, NotificationHelper.getInstance().getConfig().key)) {
            try {
                Intent intent = new Intent(AppContext.getContext(), HBService.class);
                AppContext.getContext().startService(intent);
            } catch (Exception e) {
                // ignored
            }
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        super.onStartCommand(intent, flags, startId);
        Notification notification = NotificationHelper.getInstance().getNotification();
        int notifyId = NotificationHelper.getInstance().getNotificationId();
        StatisticsTracker.trackServiceStart(1);
        NotificationConfig config = NotificationHelper.getInstance().getConfig();
        if (PermissionUtils.hasPermission(AppContext.getContext(), config.key)) {
            StatisticsTracker.trackForegroundStart(1);
            StatisticsTracker.trackEvent(1, "");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(notifyId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST);
        } else {
            startForeground(notifyId, notification);
        }
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
