/*
 * Another accessor for AppContext's context, null before it is set.
 */
package com.syvetor.basis.utils;

import android.content.Context;

public class AppContextHolder {
    public static Context getContext() {
        return AppContext.getContext();
    }
}
