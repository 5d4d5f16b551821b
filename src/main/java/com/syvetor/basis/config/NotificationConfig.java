package com.syvetor.basis.config;

public class NotificationConfig {
    // Channel id of the foreground notification
    public String key;
}
