package com.syvetor.basis.statistics;

import android.util.Log;

// Permission results are only logged on the device: there is no statistics server here.
public class PermissionStatistics {
    private static final String TAG = "PermissionStatistics";

    public static void trackPhoneStatePermission(boolean granted) {
        Log.i(TAG, "phone state permission granted: " + granted);
    }

    public static void trackStoragePermission(boolean granted) {
        Log.i(TAG, "storage permission granted: " + granted);
    }
}
