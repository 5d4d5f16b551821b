// Stand-in for a shortened name of the utility library's screen helper, found in no served
// package: it hands on to ScreenUtils of utilcode 1.31.1.
package com.blankj.utilcode.util;

public class iI11IIl {
    public static int IiIIlll() {
        return ScreenUtils.getScreenHeight();
    }

    public static int LiiIlLLI() {
        return ScreenUtils.getScreenWidth();
    }
}
