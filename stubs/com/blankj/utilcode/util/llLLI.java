// Stand-in for a shortened name of the utility library's toast helper, found in no served
// package. utilcode's own ToastUtils needs its resources, which are not built here, so this
// shows the text with android.widget.Toast.
package com.blankj.utilcode.util;

import android.widget.Toast;

public class llLLI {
    public static void LiI11i1IL(String text) {
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
    }
}
