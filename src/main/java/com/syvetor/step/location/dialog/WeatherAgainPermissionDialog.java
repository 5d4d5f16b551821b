package com.syvetor.step.location.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shown after the location permission was denied for good: confirm opens the app's settings, cancel gives up.
 */
public class WeatherAgainPermissionDialog extends AlertDialog {

    public WeatherAgainPermissionDialog(Activity activity, boolean cancelable, AgainPermissionListener listener) {
        super(activity);
        setCancelable(cancelable);
        setButton(BUTTON_POSITIVE, activity.getText(android.R.string.ok), (dialog, which) -> listener.onConfirm());
        setButton(BUTTON_NEGATIVE, activity.getText(android.R.string.cancel), (dialog, which) -> listener.onCancel());
    }

    public interface AgainPermissionListener {
        void onConfirm();

        void onCancel();
    }
}
