// Stand-in for a shortened name of the utility library's app helper, found in no served
// package: it hands on to AppUtils of utilcode 1.31.1.
package com.blankj.utilcode.util;

public class Ll1i1Li1_2 {
    public static boolean IiLiLiIILLi(String packageName) {
        return AppUtils.isAppInstalled(packageName);
    }

    public static String liiiL() {
        return AppUtils.getAppPackageName();
    }
}
