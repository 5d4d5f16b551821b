/*
 * Each setter writes one string into the private preferences file "yyw_launch" through put, and
 * source and target sit under separate keys, so one can change without the other.
 */
package com.syvetor.yyw.common;

import android.content.Context;

import com.syvetor.basis.utils.AppContext;

/**
 * The source and the target page of the last launch, kept in preferences.
 */
public class LaunchStorage {
    private static final String NAME = "yyw_launch";
    private static final String KEY_SOURCE = "launch_source";
    private static final String KEY_TARGET = "launch_target";

    public static void setLaunchSource(String source) {
        put(KEY_SOURCE, source);
    }

    public static void setLaunchTarget(String target) {
        put(KEY_TARGET, target);
    }

    private static void put(String key, String value) {
        // apply changes the preferences in memory at once and writes the file in the background; a
        // null value removes the key.
        AppContext.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
