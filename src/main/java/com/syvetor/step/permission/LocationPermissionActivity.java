/*
 * Runs a location-permission flow in an activity and reports the result through a static callback.
 * checkPermission posts a launch that stores the callback and passes a force flag. onCreate
 * answers at once when the permission is granted, and refuses when a denial is under a day old and
 * the flag is off. Otherwise it requests directly, or for a recent denial shows either the request
 * dialog or, when the last denial was permanent, the settings dialog. A trip to app settings sets
 * isLaunchSettingPage, so onResume reports the status on return; finish clears the callback.
 */
package com.syvetor.step.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.PermissionUtils;
import com.syvetor.basis.base.activity.BaseFullScreenActivity;
import com.syvetor.basis.utils.AppContext;
import com.syvetor.basis.utils.PreferenceHelper;
import com.syvetor.step.R;
import com.syvetor.step.location.dialog.WeatherAgainPermissionDialog;
import com.syvetor.step.location.dialog.WeatherRequestPermissionDialog;
import com.syvetor.vipgift.StringCipher;

import java.util.List;

public class LocationPermissionActivity extends BaseFullScreenActivity {

    private static final String PERMISSION_DENIED_TIME = StringCipher.decode(new byte[] {},
            new byte[] {});
    private static final String PERMISSION_DENIED_FOREVER = StringCipher.decode(new byte[] {},
            new byte[] {});

    private static final String[] permission = {};


    public static LocationPermissionCallback permissionCallback;

    /**
     * False on first display, so onResume does nothing then. Only a confirm in the settings dialog
     * sets it, making the next onResume report the status and finish.
     */
    private boolean isLaunchSettingPage;

    private WeatherRequestPermissionDialog weatherRequestPermissionDialog;
    private WeatherAgainPermissionDialog weatherAgainPermissionDialog;

    public static void checkPermission(boolean forceRequestPermission, LocationPermissionCallback callback) {
        // The no-argument Handler binds to the calling thread's Looper, so checkPermission must
        // run on a Looper thread. The callback is stored and the activity started in a later
        // message.
        new Handler().post(() -> {
            permissionCallback = callback;
            Context context = AppContext.getContext();
            Intent intent = new Intent(context, LocationPermissionActivity.class);
            intent.putExtra(StringCipher.decode(new byte[] {}, new byte[] {}), forceRequestPermission);
            // NEW_TASK is needed because the start uses the application context rather than an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
    }

    // A denial is remembered for one day.
    private static boolean hasDenied() {
        PreferenceHelper instance = PreferenceHelper.getInstance(AppContext.getContext());
        long time = instance.getLong(PERMISSION_DENIED_TIME, 0);
        long now = System.currentTimeMillis();
        return now - time < DateUtils.DAY_IN_MILLIS;
    }

    /**
     * Returns the flag from the latest saveDenied whatever its age, defaulting to false; onCreate
     * reads it only after hasDenied reports a denial within the day.
     */
    private static boolean isDeniedForever() {
        PreferenceHelper instance = PreferenceHelper.getInstance(AppContext.getContext());
        return instance.getBoolean(PERMISSION_DENIED_FOREVER, false);
    }

    private void requestPermission() {
        setContentView(R.layout.step_permission_statement_location);
        TextView permissionLocation = findViewById(R.id.permission_location);
        SpannableString statement = new SpannableString(StringCipher.decode(new byte[] {},
                new byte[] {}));
        int len = 5;
        statement.setSpan(new StyleSpan(Typeface.BOLD), 0, len,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        permissionLocation.setText(statement);

        // Posting runs the request in a later message on this thread, after the statement content
        // view has been set.
        new Handler().post(() -> {
            PermissionUtils.permission(permission).callback(new PermissionUtils.FullCallback() {
                @Override
                public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {
                    // A plain refusal is reported at once. A permanent one is recorded, and the
                    // settings dialog offers the only remaining route to a grant.
                    if (deniedForever.isEmpty()) {
                        saveDenied(false);
                        permissionCallback.onDenied();
                        finish();
                    } else {
                        saveDenied(true);
                        weatherAgainPermissionDialog = new WeatherAgainPermissionDialog(LocationPermissionActivity.this, false,
                                new WeatherAgainPermissionDialog.AgainPermissionListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Set before opening settings, so the onResume that
                                        // follows the return checks the permission again.
                                        isLaunchSettingPage = true;
                                        PermissionUtils.launchAppDetailsSettings();
                                    }

                                    @Override
                                    public void onCancel() {
                                        permissionCallback.onDenied();
                                        finish();
                                    }
                                });
                        weatherAgainPermissionDialog.show();
                    }
                }

                @Override
                public void onGranted(@NonNull List<String> granted) {
                    permissionCallback.onGranted();
                    finish();
                }
            }).request();
        });

    }

    /**
     * Writes the time that hasDenied measures against and the flag that isDeniedForever returns.
     */
    private static void saveDenied(boolean foreverDenied) {
        PreferenceHelper instance = PreferenceHelper.getInstance(AppContext.getContext());
        instance.putLong(PERMISSION_DENIED_TIME, System.currentTimeMillis());
        instance.putBoolean(PERMISSION_DENIED_FOREVER, foreverDenied);
        instance.apply();
    }

    @Override
    protected boolean isNeedTranslateBar() {
        return false;
    }

    @Override
    public void finish() {
        // The result must be set before super.finish to be delivered; overridePendingTransition
        // after finish turns off the exit animation.
        setResult(Activity.RESULT_OK, null);
        super.finish();
        permissionCallback = null;
        overridePendingTransition(0, 0);
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PermissionUtils.isGranted(permission)) {
            permissionCallback.onGranted();
            finish();
        } else if (getIntent().getBooleanExtra(StringCipher.decode(new byte[] {}, new byte[] {}), false) || !hasDenied()) {
            // A recent denial can only reach here when the force flag is set.
            if (hasDenied()) {
                if (isDeniedForever()) {
                    weatherAgainPermissionDialog = new WeatherAgainPermissionDialog(this, false,
                            new WeatherAgainPermissionDialog.AgainPermissionListener() {
                                @Override
                                public void onConfirm() {
                                    isLaunchSettingPage = true;
                                    PermissionUtils.launchAppDetailsSettings();
                                }

                                @Override
                                public void onCancel() {
                                    permissionCallback.onDenied();
                                    finish();
                                }
                            });
                    weatherAgainPermissionDialog.show();

                } else {
                    weatherRequestPermissionDialog = new WeatherRequestPermissionDialog(this,
                            new WeatherRequestPermissionDialog.RequestPermissionListener() {
                                @Override
                                public void onConfirm() {
                                    requestPermission();
                                }

                                @Override
                                public void onCancel() {
                                    permissionCallback.onDenied();
                                    finish();

                                }
                            });
                    weatherRequestPermissionDialog.show();
                }
            } else {
                requestPermission();

            }
        } else {
            permissionCallback.onDenied();
            finish();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first display and after the system permission dialog closes, but only a
        // return from settings, marked by isLaunchSettingPage, reports here.
        if (isLaunchSettingPage) {
            if (PermissionUtils.isGranted(permission)) {
                permissionCallback.onGranted();
                finish();
            } else {
                permissionCallback.onDenied();
                finish();
            }
        }
    }

    public interface LocationPermissionCallback {
        void onGranted();

        void onDenied();
    }

}
