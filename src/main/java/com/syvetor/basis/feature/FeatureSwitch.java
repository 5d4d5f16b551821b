/*
 * Feature flag read from the app's preferences on every call, so an applied change counts at once;
 * it stays enabled until the key is stored as false.
 */
package com.syvetor.basis.feature;

import com.syvetor.basis.utils.AppContext;
import com.syvetor.basis.utils.PreferenceHelper;

public class FeatureSwitch {
    private static final String KEY_ENABLED = "feature_enabled";
    private static final FeatureSwitch INSTANCE = new FeatureSwitch();

    public static FeatureSwitch getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return PreferenceHelper.getInstance(AppContext.getContext()).getBoolean(KEY_ENABLED, true);
    }
}
