/*
 * Static holder for the context set at application start; getContext returns null until setContext
 * has run.
 */
package com.syvetor.basis.utils;

import android.content.Context;

public class AppContext {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
    }
}
