package com.syvetor.yyw.notification;

/**
 * The overlay notification's state: the value its click is tracked with, cleared once the splash after the click is done.
 */
public class OverlayNotificationManager {
    private static final OverlayNotificationManager INSTANCE = new OverlayNotificationManager();

    private volatile String trackValue = "";

    public static OverlayNotificationManager getInstance() {
        return INSTANCE;
    }

    public String getTrackValue() {
        return trackValue;
    }

    public void onSplashComplete() {
        trackValue = "";
    }
}
