// Stand-in for a shortened name of the utility library's activity helper, found in no served
// package: it hands on to ActivityUtils of utilcode 1.31.1.
package com.blankj.utilcode.util;

import android.app.Activity;

import java.util.List;

public class lLIl1Lli_2 {
    public static Activity IiLlILiI() {
        return ActivityUtils.getTopActivity();
    }

    public static List<Activity> iIiLlilL() {
        return ActivityUtils.getActivityList();
    }

    public static void IiIIlll(Class<? extends Activity> clz) {
        ActivityUtils.finishActivity(clz);
    }
}
