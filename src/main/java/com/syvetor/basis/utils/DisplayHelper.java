package com.syvetor.basis.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

import com.blankj.utilcode.util.ActivityUtils;

public class DisplayHelper {
    // Whether the top activity's window has a display cutout; false when it can't be told.
    public static boolean hasNotch() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
