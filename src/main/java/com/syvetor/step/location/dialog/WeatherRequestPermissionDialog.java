package com.syvetor.step.location.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Asks before the location permission is requested: confirm goes on to the request, cancel gives up.
 */
public class WeatherRequestPermissionDialog extends AlertDialog {

    public WeatherRequestPermissionDialog(Activity activity, RequestPermissionListener listener) {
        super(activity);
        setCancelable(false);
        setButton(BUTTON_POSITIVE, activity.getText(android.R.string.ok), (dialog, which) -> listener.onConfirm());
        setButton(BUTTON_NEGATIVE, activity.getText(android.R.string.cancel), (dialog, which) -> listener.onCancel());
    }

    public interface RequestPermissionListener {
        void onConfirm();

        void onCancel();
    }
}
