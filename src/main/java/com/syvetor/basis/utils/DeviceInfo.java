/*
 * Reads the device's Settings.Secure ANDROID_ID through AppContext on each call; AppContext must
 * already hold a context, or the call throws.
 */
package com.syvetor.basis.utils;

import android.provider.Settings;

public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public String getDeviceId() {
        return Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
