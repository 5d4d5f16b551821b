/*
 * Gates access to a body-sensor permission set chosen by API level. The static
 * requestBodySensorsPermission answers at once when the permission is granted or was denied within
 * the last day. Otherwise it stores the callback in a static field and starts this activity in a
 * new task. The activity repeats those checks, shows a statement, requests the permission through
 * PermissionUtils and records the denial time and a forever-denied flag in MMKV. It then reports
 * to the callback, clears it and finishes, so the static callback also marks a request in
 * progress.
 */
package com.syvetor.step.permission;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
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
import com.syvetor.basis.utils.thread.ThreadHelper;
import com.syvetor.basis.utils.MmkvManager;
import com.syvetor.step.R;
import com.syvetor.vipgift.StringCipher;
import com.tencent.mmkv.MMKV;

import java.util.List;

public class BodySensorsCheckPermissionActivity extends BaseFullScreenActivity {

    private static final String MMKV_ID = StringCipher.decode(new byte[] {}, new byte[] {});
    private static final String PERMISSION_DENIED_TIME = StringCipher.decode(new byte[] {},
            new byte[] {});
    private static final String PERMISSION_DENIED_FOREVER = StringCipher.decode(new byte[] {},
            new byte[] {});

    private static final String[] BODY_SENSORS_PERMISSION = {};

    private static final String[] BODY_SENSORS_PERMISSION_29 = {};

    /**
     * Chosen once per process in requestBodySensorsPermission, with Q and later taking the _29
     * set; onCreate reads it, so the activity depends on being launched through that method.
     */
    private static String[] permission;
    protected static PermissionCallback sPermissionCallback;


    private void handleLocation() {
        setContentView(R.layout.step_body_sensors_permission_location_permission_statement);
        TextView permissionLocation = findViewById(R.id.permission_location);
        SpannableString statement = new SpannableString(StringCipher.decode(new byte[] {},
                new byte[] {}));
        // Bolds characters 0 to 4, since the end index of setSpan is exclusive; the statement must
        // be at least five characters long or setSpan throws.
        int len = 5;
        statement.setSpan(new StyleSpan(Typeface.BOLD), 0, len,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        permissionLocation.setText(statement);
        ThreadHelper.execute(() -> {
            PermissionUtils.permission(permission).callback(new PermissionUtils.FullCallback() {
                @Override
                public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {
                    // An empty deniedForever list means a plain refusal. Both branches record the
                    // time and report in the same way, differing only in the stored forever flag.
                    if (deniedForever.isEmpty()) {
                        saveLocationDenied(false);
                        sPermissionCallback.onDenied();
                        sPermissionCallback = null;
                        finish();
                    } else {
                        saveLocationDenied(true);
                        sPermissionCallback.onDenied();
                        sPermissionCallback = null;
                        finish();
                    }
                }

                @Override
                public void onGranted(@NonNull List<String> granted) {
                    sPermissionCallback.onGranted();
                    sPermissionCallback = null;
                    finish();
                }
            }).request();
        });

    }

    // A denial is remembered for one day.
    protected static boolean locationHasDenied() {
        MmkvManager manager = MmkvManager.getInstance();
        MMKV mmkv = manager.getMmkv(MMKV_ID);
        // With nothing stored, the default 0 makes the difference far exceed a day, so the answer
        // is false. A denial at 10:00 gives true at 09:00 the next day and false at 11:00.
        long time = mmkv.decodeLong(PERMISSION_DENIED_TIME, 0);
        long now = System.currentTimeMillis();
        return now - time < DateUtils.DAY_IN_MILLIS;
    }


    public static void requestBodySensorsPermission(PermissionCallback callback) {
        // While a request is pending, the new callback replaces the stored one and no second
        // activity starts, so only the latest caller is answered.
        if (sPermissionCallback != null) {
            sPermissionCallback = callback;
            return;
        }
        if (permission == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                permission = BODY_SENSORS_PERMISSION_29;
            } else {
                permission = BODY_SENSORS_PERMISSION;
            }
        }
        if (PermissionUtils.isGranted(permission)) {
            callback.onGranted();
        } else if (locationHasDenied()) {
            callback.onDenied();
        } else {
            sPermissionCallback = callback;
            Intent intent = new Intent(AppContext.getContext(), BodySensorsCheckPermissionActivity.class);
            // NEW_TASK is needed because the start comes from the application context, not from an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
        }
    }

    protected static void saveLocationDenied(boolean foreverDenied) {
        MmkvManager manager = MmkvManager.getInstance();
        MMKV mmkv = manager.getMmkv(MMKV_ID);
        mmkv.encode(PERMISSION_DENIED_TIME, System.currentTimeMillis());
        mmkv.encode(PERMISSION_DENIED_FOREVER, foreverDenied);
    }

    @Override
    public void finish() {
        // Clearing after super.finish covers every exit path, so the next
        // requestBodySensorsPermission call is not taken for a pending one.
        super.finish();
        sPermissionCallback = null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PermissionUtils.isGranted(permission)) {
            sPermissionCallback.onGranted();
            sPermissionCallback = null;
            finish();
            return;
        }
        if (locationHasDenied()) {
            sPermissionCallback.onDenied();
            sPermissionCallback = null;
            finish();
            return;
        }
        handleLocation();
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

}
