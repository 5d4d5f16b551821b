/*
 * Runs a one-screen permission check for a single caller-supplied callback. checkPermission stores
 * the callback in a static field and starts this activity, whose onCreate reports onChecking and
 * then stops early with onDenied if a denial was saved less than a day ago, or with onGranted if
 * the permissions are already held. Otherwise it shows a statement layout and asks PermissionUtils
 * for the permissions, recording statistics and, on denial, the denial time. Every path ends in
 * finish, which clears the shared callback.
 */
package com.syvetor.step.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.PermissionUtils;
import com.syvetor.basis.base.activity.BaseFullScreenActivity;
import com.syvetor.basis.statistics.PermissionStatistics;
import com.syvetor.basis.utils.ContextUtils;
import com.syvetor.basis.utils.ImeiConfig;
import com.syvetor.basis.utils.PreferenceUtils;
import com.syvetor.step.R;
import com.syvetor.vipgift.StringDecoder;

import java.util.List;

public class MustCheckPermissionActivity extends BaseFullScreenActivity {
    /**
     * Static so the callback set in checkPermission reaches the new activity instance; a second
     * checkPermission before finish replaces it, and only the latest caller is notified.
     */
    public static PermissionCallback permissionCallback;
    private String[] permission;

    public static void checkPermission(PermissionCallback callback) {
        // 跳转到MustCheckPermissionActivity
        new Handler().post(() -> {
            // Runs later on the calling thread's Looper, so that thread must have one;
            // FLAG_ACTIVITY_NEW_TASK is required because the application context is not an
            // activity.
            permissionCallback = callback;
            Context context = ContextUtils.getAppContext();
            Intent intent = new Intent(context, MustCheckPermissionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
    }

    // 是否在一天内拒绝过
    private static boolean hasDenied() {
        Context context = ContextUtils.getAppContext();
        PreferenceUtils preferences = PreferenceUtils.getInstance(context);
        String key = StringDecoder.decode(new byte[]{}, new byte[]{});
        long lastDeniedTime = preferences.getLong(key, 0L);
        // A stored value of 0 (never denied) gives a huge difference and returns false; denied at
        // time T and checked at T plus three hours gives three hours, under one day, so it returns
        // true.
        return System.currentTimeMillis() - lastDeniedTime < DateUtils.DAY_IN_MILLIS;
    }

    private static boolean isNotNeedImeiPermission() {
        // The phone-state permission is skipped on Android 10 (API 29) and later, or when the IMEI
        // config disables it; the statistics and the phone-state text follow this same test.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ImeiConfig.getInstance().isImeiDisabled();
    }

    private static void saveDenied() {
        PreferenceUtils preferences = PreferenceUtils.getInstance(ContextUtils.getAppContext());
        String key = StringDecoder.decode(new byte[]{}, new byte[]{});
        // Stores the current time that hasDenied compares against, which starts the one-day
        // cooldown.
        preferences.putLong(key, System.currentTimeMillis());
        preferences.commit();
    }

    @Override
    protected boolean isNeedTranslateBar() {
        return false;
    }

    @Override
    public void finish() {
        // Reports RESULT_OK whatever the outcome; callers learn the real result only through the
        // callback.
        setResult(Activity.RESULT_OK, null);
        // Cleared here, so any callback fired after finish finds null and is skipped.
        permissionCallback = null;
        super.finish();
        // Passing 0 and 0 removes the exit animation.
        overridePendingTransition(0, 0);
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (permissionCallback != null) {
            permissionCallback.onChecking();
        }

        // 24小时内拒绝过权限就不再申请权限
        if (hasDenied()) {
            if (permissionCallback != null) {
                permissionCallback.onDenied();
            }
            // Returns right after finish so no layout is set and no request is made.
            finish();
            return;
        }

        // 9.0及以下的手机需要IMEI权限
        if (isNotNeedImeiPermission()) {
            permission = new String[]{};
        } else {
            permission = new String[]{};
        }

        if (PermissionUtils.isGranted(permission)) {
            // 已有权限
            if (!isNotNeedImeiPermission()) {
                PermissionStatistics.trackPhoneStatePermission(true);
            }
            PermissionStatistics.trackStoragePermission(true);
            if (permissionCallback != null) {
                permissionCallback.onGranted();
            }
            finish();
            return;
        }

        setContentView(R.layout.step_permission_statement);

        TextView permissionStorage = findViewById(R.id.permission_storage);
        SpannableString storage = new SpannableString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Bolds the first five characters; the decoded text must be at least that long or setSpan
        // throws.
        storage.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        permissionStorage.setText(storage);

        TextView permissionPhoneState = findViewById(R.id.permission_phonestate);
        SpannableString phoneState = new SpannableString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Same as above, with the first eight characters.
        phoneState.setSpan(new StyleSpan(Typeface.BOLD), 0, 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        permissionPhoneState.setText(phoneState);
        if (isNotNeedImeiPermission()) {
            permissionPhoneState.setVisibility(View.GONE);
        }

        // Posted so the request starts after onCreate returns and the statement layout is showing.
        new Handler().post(() -> {
            PermissionUtils.permission(permission)
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(@NonNull List<String> granted) {
                            if (!isNotNeedImeiPermission()) {
                                PermissionStatistics.trackPhoneStatePermission(true);
                            }
                            PermissionStatistics.trackStoragePermission(true);
                            if (permissionCallback != null) {
                                permissionCallback.onGranted();
                            }
                            finish();
                        }

                        @Override
                        public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {
                            // Both permanently denied and simply denied permissions lead here, and
                            // each starts the one-day cooldown.
                            saveDenied();
                            if (!isNotNeedImeiPermission()) {
                                PermissionStatistics.trackPhoneStatePermission(false);
                            }
                            PermissionStatistics.trackStoragePermission(false);
                            if (permissionCallback != null) {
                                permissionCallback.onDenied();
                            }
                            finish();
                        }
                    }).request();
            // 记录已申请过权限
            com.syvetor.step.utils.StepSettings.Companion.setPermissionRequested(true);
        });
    }

    /**
     * Implemented by callers; onChecking always comes first, then at most one of onGranted or
     * onDenied.
     */
    public interface PermissionCallback {
        void onChecking();
        void onGranted();
        void onDenied();
    }
}
