/*
 * Drives the live-wallpaper prompt during app start and hands the outcome to a single static
 * WallpaperCallback. checkPermission stores a flag and the callback statically and launches this
 * activity in a new task. onCreate asks WallpaperHelper for the wallpaper screen; once that screen
 * is ready, it may request storage permission and arms two config-driven timers on a shared
 * main-looper Handler. The flow ends in goOnAppStartFlow, which can be reached from the wallpaper
 * result, the delayed-reject timer or a RejectWallpaperEvent, and it reports at most once per
 * instance.
 */
package com.syvetor.yyw.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syvetor.basis.base.activity.BaseActivity;
import com.syvetor.basis.utils.AppContext;
import com.syvetor.basis.utils.BackgroundHelper;
import com.syvetor.basis.utils.thread.ThreadHelper;
import com.syvetor.vipgift.ObfuscatedStrings;
import com.syvetor.yyw.ad.AdPreloader;
import com.syvetor.yyw.config.YYWUserGroupTestManager;
import com.syvetor.yyw.launch.ColdStartHelper;
import com.syvetor.yyw.event.wallpaper.RejectWallpaperEvent;
import com.syvetor.yyw.manger.YYWStartFlowManager;
import com.syvetor.yyw.wallpager.WallpaperHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WallPagerCheckPermissionActivity extends BaseActivity {


    public interface WallpaperCallback {
        void onDenied();

        void onBeforeFinish();

        void onPrepared();

        void onResumed();

        void onTimeout();

        void onPermissionGranted();
    }

    private static final int SET_LIVE_WALLPAPER_REQUEST_CODE = WallPagerCheckPermissionActivity.class.hashCode();
    private static final int STORAGE_REQUEST_CODE_PERMISSION = 2;

    private static final long START_ACTIVITY_MAX_TIME = 5000;
    private static boolean needStoragePermission;
    /**
     * Static so that checkPermission can hand it to the instance it starts. goOnAppStartFlow sets
     * it to null after reporting, and a second checkPermission before then replaces it.
     */
    private static WallpaperCallback permissionCallback;
    /**
     * Written by startDelayReject and read later inside the reject timer of
     * startDragBackShowADelay, which fires only after both methods have run.
     */
    private boolean showKpOnMainWhenStartDragBackShowADelay = false;

    /**
     * Static and shared by all instances, so removeCallbacksAndMessages(null) on it drops every
     * pending task, not just this activity's.
     */
    private static Handler mainHandle = new Handler(Looper.getMainLooper());
    private static Runnable startActivityFailRunnable = null;

    /**
     * Set true while the app's own page is launched over the wallpaper flow; cleared in onCreate
     * and after the delayed-reject navigation.
     */
    public static boolean isLaunchOwnerPage = false;

    public static void checkPermission(boolean needStoragePermission, WallpaperCallback permissionCallback) {
        WallPagerCheckPermissionActivity.needStoragePermission = needStoragePermission;
        WallPagerCheckPermissionActivity.permissionCallback = permissionCallback;
        Context context = AppContext.getContext();
        Intent intent = new Intent(context, WallPagerCheckPermissionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Per-instance guard that makes goOnAppStartFlow report only once, even if the activity
     * result, the reject timer and the reject event all reach it.
     */
    private boolean callGoOnAppStartFlow;

    private void goOnAppStartFlow() {
        if (callGoOnAppStartFlow) {
            return;
        }
        if (permissionCallback != null) {
            permissionCallback.onBeforeFinish();
        }
        // The caller gets onBeforeFinish first. Then finish cancels the pending timers, and only
        // after that is the outcome reported.
        finish();
        if (permissionCallback != null) {
            // The outcome is onPermissionGranted if a live wallpaper is now set and onDenied
            // otherwise; the request's result code plays no part.
            if (WallpaperHelper.Companion.isLiveWallpaperSet(AppContext.getContext())) {
                permissionCallback.onPermissionGranted();
            } else {
                permissionCallback.onDenied();
            }
            permissionCallback = null;
        }
        callGoOnAppStartFlow = true;
    }

    private void startDelayReject() {
        long[] rejectDelayConfig = YYWUserGroupTestManager.Companion.getInstance().getRejectDelayConfig();
        // The config must hold exactly two values: the delay in milliseconds and a flag. Any other
        // shape leaves no timer armed.
        if (rejectDelayConfig == null || rejectDelayConfig.length != 2) {
            return;
        }

        long delayMills = rejectDelayConfig[0];
        long dragBackShowAdDelayMills = rejectDelayConfig[1];
        // Only the value 1 turns the flag on; for example, {3000, 1} sets it and fires the reject
        // after 3000 ms.
        if (dragBackShowAdDelayMills == 1) {
            showKpOnMainWhenStartDragBackShowADelay = true;
        } else {
            showKpOnMainWhenStartDragBackShowADelay = false;
        }

        ObfuscatedStrings.get(new byte[]{}, new byte[]{});

        mainHandle.postDelayed(() -> {
            ObfuscatedStrings.get(new byte[]{}, new byte[]{});
            ObfuscatedStrings.get(new byte[]{}, new byte[]{});

            isLaunchOwnerPage = true;
            // The route is built and navigated through BackgroundHelper. After that call,
            // ThreadHelper.runLater continues the start flow and clears isLaunchOwnerPage.
            BackgroundHelper.runInBackground(() -> {
                ARouter.getInstance().build(ObfuscatedStrings.get(new byte[]{}, new byte[]{})).navigation();
                ThreadHelper.runLater(() -> {
                    goOnAppStartFlow();
                    isLaunchOwnerPage = false;
                }, true);
            });
        }, delayMills);
    }

    private void startDragBackShowADelay() {
        long[] dragBackConfig = YYWUserGroupTestManager.Companion.getInstance().getDragBackConfig();
        // Same two-entry shape as the reject config, but here index 0 is the reject delay and
        // index 1 is the ad-preload delay.
        if (dragBackConfig == null || dragBackConfig.length != 2) {
            return;
        }

        long delayDragBackShowAd = dragBackConfig[1];
        long delayReject = dragBackConfig[0];
        ObfuscatedStrings.get(new byte[]{}, new byte[]{});

        ObfuscatedStrings.get(new byte[]{}, new byte[]{});

        // A negative ad delay skips preloading; for example, {4000, -1} runs only the second
        // timer, after 4000 ms.
        if (delayDragBackShowAd >= 0) {
            mainHandle.postDelayed(() -> {
                ObfuscatedStrings.get(new byte[]{}, new byte[]{});
                ObfuscatedStrings.get(new byte[]{}, new byte[]{});
                AdPreloader.preload();
            }, delayDragBackShowAd);
        }
        mainHandle.postDelayed(() -> {
            ObfuscatedStrings.get(new byte[]{}, new byte[]{});
            ObfuscatedStrings.get(new byte[]{}, new byte[]{});
            isLaunchOwnerPage = true;
            // The flag is read when the timer fires, so it picks up the value that
            // startDelayReject stored right after this method returned.
            YYWStartFlowManager.Companion.getInstance().setKpOnMain(showKpOnMainWhenStartDragBackShowADelay);
        }, delayReject);
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
        // Cancels the timers from startDragBackShowADelay and startDelayReject, along with any
        // task other instances posted to the shared Handler.
        mainHandle.removeCallbacksAndMessages(null);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRejectWallpaperEvent(RejectWallpaperEvent rejectWallpaperEvent) {
        mainHandle.removeCallbacksAndMessages(null);
        ThreadHelper.runDelayed(() -> {
            // After the 300 ms wait, the flow continues only if nothing else has ended it. This
            // wait goes through ThreadHelper rather than mainHandle, so finish does not cancel it.
            if (!callGoOnAppStartFlow) {
                ObfuscatedStrings.get(new byte[]{}, new byte[]{});
                ObfuscatedStrings.get(new byte[]{}, new byte[]{});

                BackgroundHelper.runInBackground(() -> {
                    ARouter.getInstance().build(ObfuscatedStrings.get(new byte[]{}, new byte[]{})).navigation();
                    ThreadHelper.runOnMainThread(() -> goOnAppStartFlow());
                });
            }
        }, 300);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SET_LIVE_WALLPAPER_REQUEST_CODE) {
            goOnAppStartFlow();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        isLaunchOwnerPage = false;
        // 先把原有的移除
        if (startActivityFailRunnable != null) {
            mainHandle.removeCallbacksAndMessages(startActivityFailRunnable);
            startActivityFailRunnable = null;
        }



        // 设为壁纸
        WallpaperHelper.Companion.requestWallpaper(this, SET_LIVE_WALLPAPER_REQUEST_CODE, () -> {
            if (permissionCallback != null) {
                permissionCallback.onTimeout();
            }

        }, () -> {
            if (permissionCallback != null) {
                permissionCallback.onPrepared();
            }
            // The storage request is made only when checkPermission asked for it, and it waits 200
            // ms after onPrepared.
            if (needStoragePermission) {
                // 申请存储权限
                ThreadHelper.runDelayed(() -> {
                    ColdStartHelper.recordEvent(ObfuscatedStrings.get(new byte[]{}, new byte[]{}));
                    ActivityCompat.requestPermissions(this, new String[]{}, STORAGE_REQUEST_CODE_PERMISSION);
                }, 200);
            }
            // 设置拖拽返回是否显示广告
            startDragBackShowADelay();
            startDelayReject();
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean isNeedTranslateBar() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_REQUEST_CODE_PERMISSION) {
            // Only the first entry is checked, and an empty grantResults array is reported as
            // denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // granted
                ColdStartHelper.reportEvent(ObfuscatedStrings.get(new byte[]{}, new byte[]{}), ObfuscatedStrings.get(new byte[]{}, new byte[]{}));
            } else {
                // denied
                ColdStartHelper.reportEvent(ObfuscatedStrings.get(new byte[]{}, new byte[]{}), ObfuscatedStrings.get(new byte[]{}, new byte[]{}));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fires on every resume, including the return from the wallpaper screen, until
        // goOnAppStartFlow clears the callback.
        if (permissionCallback != null) {
            permissionCallback.onResumed();
        }
    }
}
