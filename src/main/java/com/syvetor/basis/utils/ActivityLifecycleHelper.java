package com.syvetor.basis.utils;

import android.app.Activity;

import com.blankj.utilcode.util.Utils;

public class ActivityLifecycleHelper {
    // Makes sure the activity's application is tracked by the utility library's activity stack
    // (read through ActivityUtils); a no-op once the app start has done it.
    public static void register(Activity activity) {
        Utils.init(activity.getApplication());
    }
}
