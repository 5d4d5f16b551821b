/*
 * Opens the system live wallpaper picker and tells a caller's callback whether a live wallpaper is
 * active once the picker returns. checkPermission stores the callback in a static field and starts
 * this activity from the application context. onCreate opens the picker for a result, and
 * onActivityResult closes the activity, then notifies and clears the callback.
 */
package com.syvetor.step.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.syvetor.basis.base.activity.BaseFullScreenActivity;
import com.syvetor.basis.utils.ContextUtils;
import com.syvetor.wallpager.WallpaperHelper;

public class WallPagerReviewCheckPermissionActivity extends BaseFullScreenActivity {
    /**
     * Shared between the static launcher and the activity instance; a new checkPermission replaces
     * any pending callback.
     */
    private static ReviewPermissionCallback permissionCallback;
    /**
     * The request code comes from the class hash, which onActivityResult uses to tell the picker's
     * result apart from other results.
     */
    private static final int SET_LIVE_WALLPAPER_REQUEST_CODE = WallPagerReviewCheckPermissionActivity.class.hashCode();

    public static void checkPermission(ReviewPermissionCallback callback) {
        permissionCallback = callback;

        Context context = ContextUtils.getAppContext();
        Intent intent = new Intent(context, WallPagerReviewCheckPermissionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SET_LIVE_WALLPAPER_REQUEST_CODE) {
            // Finishes before notifying, so the screen closes even when no callback is set.
            finish();
            if (permissionCallback == null) {
                return;
            }

            // The outcome depends on whether a live wallpaper is active now, not on resultCode, so
            // a picker closed without a change still reports onDenied.
            if (WallpaperHelper.getInstance().isLiveWallpaperActive(ContextUtils.getAppContext())) {
                permissionCallback.onGranted();
            } else {
                permissionCallback.onDenied();
            }

            // Cleared so a later result cannot notify the same callback twice.
            permissionCallback = null;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WallpaperHelper.getInstance().openWallpaperPicker(this, SET_LIVE_WALLPAPER_REQUEST_CODE);
    }

    @Override
    protected boolean isNeedTranslateBar() {
        return false;
    }

    public interface ReviewPermissionCallback {
        void onGranted();
        void onDenied();
    }
}
