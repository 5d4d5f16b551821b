/*
 * Writes the user agent to the same preferences file as PreferenceHelper with its own editor, so
 * it is applied at once and stays outside PreferenceHelper's pending batch.
 */
package com.syvetor.basis.utils.webview;

import android.content.Context;

import com.syvetor.basis.utils.AppContext;
import com.syvetor.basis.utils.PreferenceHelper;

public class UserAgentUtils {
    private static final String KEY_USER_AGENT = "user_agent";

    public static void saveUserAgent(String userAgent) {
        AppContext.getContext().getSharedPreferences(PreferenceHelper.NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_USER_AGENT, userAgent).apply();
    }
}
