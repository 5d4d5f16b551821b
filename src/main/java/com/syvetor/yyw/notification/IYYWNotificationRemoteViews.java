/*
 * Passes the package name and layout to RemoteViews. Each subclass must supply refreshPadding,
 * which takes a Callback of String.
 */
package com.syvetor.yyw.notification;

import android.widget.RemoteViews;

import com.syvetor.basis.callback.Callback;

/**
 * Content view of the app's foreground notification.
 */
public abstract class IYYWNotificationRemoteViews extends RemoteViews {

    public IYYWNotificationRemoteViews(String packageName, int layoutId) {
        super(packageName, layoutId);
    }

    public abstract void refreshPadding(Callback<String> padding);
}
