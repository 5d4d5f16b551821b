/*
 * Second singleton over the same preferences file with its own pending editor; commit writes it
 * synchronously and returns whether the write succeeded.
 */
package com.syvetor.basis.utils;

import android.content.Context;

// PreferenceHelper's preferences under another name; commit() writes the staged values at once.
public class PreferenceUtils extends PreferenceHelper {
    private static PreferenceUtils sInstance;

    private PreferenceUtils(Context context) {
        super(context);
    }

    public static synchronized PreferenceUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferenceUtils(context);
        }
        return sInstance;
    }

    public synchronized boolean commit() {
        // Nothing staged means nothing can fail, so the result is true.
        if (editor == null) {
            return true;
        }
        boolean result = editor.commit();
        // Cleared even after a failed commit, so failed values are dropped, not retried.
        editor = null;
        return result;
    }
}
