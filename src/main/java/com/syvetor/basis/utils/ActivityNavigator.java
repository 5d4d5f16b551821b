/*
 * Starts an app's launcher activity from any context; openMain only forwards to navigate.
 */
package com.syvetor.basis.utils;

import android.content.Context;
import android.content.Intent;

public class ActivityNavigator {
    // Starts the package's launch activity; nothing when it has none.
    public static void navigate(Context context, String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            return;
        }
        // NEW_TASK lets a non-activity context, such as the application, start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openMain(Context context, String pkg) {
        navigate(context, pkg);
    }
}
