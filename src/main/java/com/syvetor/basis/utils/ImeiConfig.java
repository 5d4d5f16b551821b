/*
 * Reads the imei_disabled flag from the app's preferences on each call; it is false until stored,
 * and AppContext must already hold a context.
 */
package com.syvetor.basis.utils;

public class ImeiConfig {
    private static final String KEY_IMEI_DISABLED = "imei_disabled";
    private static final ImeiConfig INSTANCE = new ImeiConfig();

    public static ImeiConfig getInstance() {
        return INSTANCE;
    }

    public boolean isImeiDisabled() {
        return PreferenceHelper.getInstance(AppContext.getContext()).getBoolean(KEY_IMEI_DISABLED, false);
    }
}
