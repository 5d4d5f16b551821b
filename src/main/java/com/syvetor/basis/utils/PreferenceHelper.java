/*
 * One SharedPreferences file behind a lazily created singleton. Reads go straight to the file,
 * while putLong and putBoolean collect into one pending editor that apply writes in the background
 * and then drops. PreferenceUtils is a second instance over the same file with its own pending
 * editor.
 */
package com.syvetor.basis.utils;

import android.content.Context;
import android.content.SharedPreferences;

// The app's preferences: put* calls are staged and written by apply().
public class PreferenceHelper {
    public static final String NAME = "basis_preferences";

    private static PreferenceHelper sInstance;

    private final SharedPreferences preferences;
    /**
     * Pending edits, null when nothing is staged; protected so PreferenceUtils can commit it.
     */
    protected SharedPreferences.Editor editor;

    protected PreferenceHelper(Context context) {
        // The application context keeps the singleton from holding an activity.
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context is used; contexts passed in later are ignored.
     */
    public static synchronized PreferenceHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferenceHelper(context);
        }
        return sInstance;
    }

    /**
     * Reads see only applied values; staged puts stay invisible here until apply.
     */
    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public synchronized void putLong(String key, long value) {
        edit().putLong(key, value);
    }

    public synchronized void putBoolean(String key, boolean value) {
        edit().putBoolean(key, value);
    }

    public synchronized void apply() {
        // With nothing staged there is nothing to write; clearing the editor makes the next put
        // start a new batch.
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }

    /**
     * One editor is reused across puts, so a single apply writes them together; the synchronized
     * callers keep it from being created twice.
     */
    private SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }
}
