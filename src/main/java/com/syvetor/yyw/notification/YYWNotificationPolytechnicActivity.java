/*
 * Handles taps on the notification buttons. It reads the intent action, records a statistic, shows
 * a splash through SplashManager, and waits for that splash's callback before dispatching.
 * onCreate picks a branch by comparing the action against decoded constants. Each branch's
 * callback writes the shared static LaunchFlags.launchFlag. It then either calls launchApp, where
 * the action provider gets first refusal before the app is brought forward, or only applies a
 * notch style. Cold or warm start is decided once and steers both the splash preparation and the
 * launch path.
 */
package com.syvetor.yyw.notification;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.syvetor.basis.base.activity.BaseActivity;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.basis.utils.ActivityNavigator;
import com.syvetor.basis.utils.AppContext;
import com.syvetor.basis.utils.DeviceInfo;
import com.syvetor.vipgift.StringDecoder;
import com.syvetor.yyw.launch.ColdStartHelper;
import com.syvetor.yyw.launch.LaunchFlags;
import com.syvetor.yyw.launch.StatisticsTracker;
import com.syvetor.yyw.manger.SplashManager;
import com.syvetor.yyw.utils.AdLaunchHelper;
import com.syvetor.yyw.utils.NotchHelper;

/**
 * 通知栏点击后的处理页面：先展示开屏，再按 action 分发
 */

public class YYWNotificationPolytechnicActivity extends BaseActivity {
    /**
     * The action provider may consume the action. Only when handleAction returns false does the
     * code fall back to bringing the app to the front.
     */
    private void launchApp(boolean isColdStartUp, String action) {
        if (!ComponentManager.Companion.getInstance().getActionProvider().handleAction(action)) {
            launchAppInternal(isColdStartUp);
        }
    }

    /**
     * On a warm start it routes only when the top activity is not the main activity, so main is
     * not stacked twice. On a cold start it opens main by package name.
     */
    private static void launchAppInternal(boolean isColdStartUp) {
        if (!isColdStartUp) {
            if (!ComponentManager.Companion.getInstance().getMainProvider().isMainActivity(ActivityUtils.getTopActivity())) {
                ARouter.getInstance()
                        .build(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        .navigation();
            }
        } else {
            ActivityNavigator.openMain(AppContext.getContext(), com.blankj.utilcode.util.AppUtils.getAppPackageName());
        }
    }

    /**
     * On a cold start, ColdStartHelper.prepare runs before the splash is requested. SplashManager
     * receives the callback, and every caller continues from that callback once the splash ends.
     */
    private void setCustomSplashPosition(boolean isColdStartUp, com.syvetor.basis.callback.Callback<Boolean> onShowSplashAdComplete) {
        if (isColdStartUp) {
            ColdStartHelper.prepare();
        }
        SplashManager.getInstance().showSplash(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getInstance().getDeviceId(), onShowSplashAdComplete);
    }

    //通知弹框
    private void setOverlayNotificationSplashPosition(boolean isColdStartUp, com.syvetor.basis.callback.Callback<Boolean> onShowSplashAdComplete) {
        // Same as setCustomSplashPosition except that a cold start calls prepareOverlay, for the
        // overlay-notification path.
        if (isColdStartUp) {
            ColdStartHelper.prepareOverlay();
        }
        SplashManager.getInstance().showSplash(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getInstance().getDeviceId(), onShowSplashAdComplete);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole dispatch, including the final finish(), is queued as one UI-thread task.
        ThreadUtils.runOnUiThread(() -> {
            String action = getIntent().getAction();
            // Computed once and captured by the callbacks, so the splash setup and the later
            // launch see the same cold-start value.
            boolean isColdStartUp = AdLaunchHelper.INSTANCE.isColdStart(YYWNotificationPolytechnicActivity.this);
            // Three actions share one path: track with code 1, show the splash, then set the
            // launch flag and call launchApp.
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(action)
                    || StringDecoder.decode(new byte[]{}, new byte[]{}).equals(action)
                    || StringDecoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
                StatisticsTracker.track(1, "");
                setCustomSplashPosition(isColdStartUp, new com.syvetor.basis.callback.Callback<Boolean>() {
                    @Override
                    public void onResult(Boolean aBoolean) {
                        LaunchFlags.launchFlag = StringDecoder.decode(new byte[]{}, new byte[]{});
                        launchApp(isColdStartUp, action);
                    }
                });
            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
                StatisticsTracker.track(1, "");
                setCustomSplashPosition(isColdStartUp, new com.syvetor.basis.callback.Callback<Boolean>() {
                    @Override
                    public void onResult(Boolean aBoolean) {
                        ComponentManager.Companion companion = ComponentManager.Companion;
                        if (!companion.getInstance().getActionProvider().handleAction(action)) {
                            LaunchFlags.launchFlag = StringDecoder.decode(new byte[]{}, new byte[]{});
                            if (!isColdStartUp) {
                                if (companion.getInstance().getMainProvider().isMainActivity(ActivityUtils.getTopActivity())) {
                                    NotchHelper.INSTANCE.applyNotch(false, false);
                                } else {
                                    NotchHelper.INSTANCE.applyNotch(true, false);
                                }
                            } else {
                                NotchHelper.INSTANCE.applyNotch(false, false);
                            }
                        }
                    }
                });
            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
                StatisticsTracker.track(2, "");
                setCustomSplashPosition(isColdStartUp, new com.syvetor.basis.callback.Callback<Boolean>() {
                    @Override
                    public void onResult(Boolean aBoolean) {
                        LaunchFlags.launchFlag = StringDecoder.decode(new byte[]{}, new byte[]{});
                        launchApp(isColdStartUp, action);
                    }
                });
            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
                StatisticsTracker.track(2, "");
                setCustomSplashPosition(isColdStartUp, new com.syvetor.basis.callback.Callback<Boolean>() {
                    @Override
                    public void onResult(Boolean aBoolean) {
                        LaunchFlags.launchFlag = StringDecoder.decode(new byte[]{}, new byte[]{});
                        NotchHelper.INSTANCE.applyNotchStyle(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
                    }
                });
            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(action)
                    || StringDecoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
                StatisticsTracker.track(3, OverlayNotificationManager.getInstance().getTrackValue());
                setOverlayNotificationSplashPosition(isColdStartUp, new com.syvetor.basis.callback.Callback<Boolean>() {
                    @Override
                    public void onResult(Boolean aBoolean) {
                        OverlayNotificationManager.getInstance().onSplashComplete();
                        LaunchFlags.launchFlag = StringDecoder.decode(new byte[]{}, new byte[]{});
                        launchApp(isColdStartUp, action);
                    }
                });
            }
            // Reached for every action, including one that matches no branch, which closes with no
            // tracking or splash. It does not wait for the splash callbacks.
            finish();
        });
    }
}
