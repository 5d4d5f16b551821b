/*
 * Returns AppContext's stored context, null before application start sets it.
 */
package com.syvetor.basis.utils;

import android.content.Context;

public class ContextUtils {
    public static Context getAppContext() {
        return AppContext.getContext();
    }
}
