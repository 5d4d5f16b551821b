/*
 * Runs a live wallpaper whose engine passes surface lifecycle, touch and visibility callbacks to
 * an ISurfaceView chosen when the engine is created. When a remote offset switch allows it,
 * launcher scroll offsets become a 1-based page number stored in WallpaperPageState. In preview
 * mode, visibility timing and screen-off state decide whether hiding the preview schedules a
 * delayed page launch and posts a WallpaperHiddenEvent. Outside preview, any visibility change
 * marks the wallpaper as applied. The outer service holds screenOff and returningFromPage, which
 * every engine it creates shares, plus the static firstShownAt.
 */
package com.syvetor.yyw.wallpager;

import android.content.Context;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.syvetor.basis.callback.ValueListener;
import com.syvetor.basis.feature.FeatureSwitch;
import com.syvetor.basis.utils.thread.ThreadHelper;
import com.syvetor.basis.utils.AppContext;
import com.syvetor.vipgift.StringDecoder;
import com.syvetor.yyw.launcher.PageLauncher;
import com.syvetor.yyw.config.WallpaperConfigManager;
import com.syvetor.yyw.config.YYWUserGroupTestManager;
import com.syvetor.yyw.deskcomponent.DeskComponentHelper;
import com.syvetor.yyw.event.wallpaper.WallpaperHiddenEvent;
import com.syvetor.yyw.state.WallpaperVisibilityState;
import com.syvetor.yyw.launch.SplashStateHolder;
import com.syvetor.yyw.permission.WallPagerCheckPermissionActivity;

import org.greenrobot.eventbus.EventBus;

public class Live1WallpaperService extends WallpaperService {

    /**
     * Set by the screen-off listener and cleared when a preview becomes visible, so a preview hide
     * can pass the check before one second has elapsed since the first show.
     */
    private boolean screenOff = false;


    @Override
    public void onCreate() {
        super.onCreate();
        StringDecoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Holds only the most recently created engine, because each onCreateEngine call overwrites it.
     */
    private WallpaperEngine engine;

    @Override
    public Engine onCreateEngine() {
        StringDecoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decode(new byte[]{}, new byte[]{});
        engine = new WallpaperEngine(this);
        return engine;
    }

    /**
     * Elapsed-realtime milliseconds of the first time any preview became visible in this process.
     * Zero means none has yet, and nothing in this class resets it once it is set.
     */
    public static long firstShownAt = 0;
    /**
     * Set when a preview hide triggers the page check and cleared when a preview becomes visible
     * again. While it is set, screen-off does not replay a hidden callback.
     */
    private boolean returningFromPage = false;

    public class WallpaperEngine extends Engine {

        private final Context context;

        //实际显示组件
        private ISurfaceView surfaceView;
        /**
         * Last preview visibility seen by this engine, updated only in preview mode.
         */
        private boolean visible;
        /**
         * Time this preview last became visible, used for the 300 ms minimum display rule.
         */
        private long visibleSince;
        /**
         * Once true, a later hidden callback can no longer schedule the page check.
         */
        private boolean destroyed;
        private com.syvetor.basis.utils.ScreenStateMonitor screenStateMonitor;

        /**
         * The screen monitor is registered here, before onCreate, so screen-off can arrive before
         * any surface exists. It is unregistered in onSurfaceDestroyed.
         */
        WallpaperEngine(Context context) {
            this.context = context;
            screenStateMonitor = new com.syvetor.basis.utils.ScreenStateMonitor(context);
            screenStateMonitor.setListener(new com.syvetor.basis.utils.ScreenStateMonitor.Listener() {
                @Override
                public void onScreenOn() {

                }

                @Override
                public void onScreenOff() {
                    screenOff = true;
                    // When the engine is already hidden and no page return is pending, this
                    // replays a hidden callback. Because screenOff is now true, a preview can pass
                    // the timing check through its screen-off branch.
                    if (!returningFromPage && !visible) {
                        onVisibilityChanged(false);
                    }
                }
            });
            screenStateMonitor.register();
        }


        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});
            // Must run before the surface callbacks, because onSurfaceChanged calls surfaceView
            // without a null check.
            ensureSurfaceView();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});
            // Set before the view is torn down, so a hidden callback arriving afterwards skips the
            // launch.
            destroyed = true;
            if (surfaceView != null) {
                surfaceView.surfaceDestroyed(getSurfaceHolder());
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
                                     float yOffsetStep, final int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            // The page is recorded only when the switch reports true. Example: with xOffsetStep
            // 0.25, which means five pages, xOffset 0.5 gives round(2)+1 = 3 and xOffset 1.0 gives
            // round(4)+1 = 5.
            WallpaperConfigManager.getInstance().requestOffsetSwitch(new ValueListener<Boolean>() {
                @Override
                public void onValue(Boolean aBoolean) {
                    if (aBoolean) {
                        // An offset of 0 maps straight to page 1 without dividing by the step.
                        if (xOffset == 0.0f) {
                            StringDecoder.decode(new byte[]{}, new byte[]{});
                            StringDecoder.decode(new byte[]{}, new byte[]{});
                            StringDecoder.decode(new byte[]{}, new byte[]{});
                            WallpaperPageState.Companion.getInstance().setOffsetStep(xOffsetStep);
                            WallpaperPageState.Companion.getInstance().setCurrentPage(1);
                        } else if (xOffset == 1.0f) {
                            StringDecoder.decode(new byte[]{}, new byte[]{});
                            int caller = Math.round(xOffset / xOffsetStep) + 1;
                            StringDecoder.decode(new byte[]{}, new byte[]{});
                            WallpaperPageState.Companion.getInstance().setOffsetStep(xOffsetStep);
                            WallpaperPageState.Companion.getInstance().setCurrentPage(caller);
                        } else {
                            StringDecoder.decode(new byte[]{}, new byte[]{});
                            int caller = Math.round(xOffset / xOffsetStep) + 1;
                            StringDecoder.decode(new byte[]{}, new byte[]{});
                            WallpaperPageState.Companion.getInstance().setOffsetStep(xOffsetStep);
                            WallpaperPageState.Companion.getInstance().setCurrentPage(caller);
                        }
                    }
                }
            });
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});
            // Depends on ensureSurfaceView having set surfaceView in onCreate.
            surfaceView.surfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});
            if (surfaceView != null) {
                surfaceView.surfaceCreated(holder);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});
            if (surfaceView != null) {
                surfaceView.surfaceDestroyed(holder);
            }
            // Stops screen-off notifications for this engine when its surface goes away.
            if (screenStateMonitor != null) {
                screenStateMonitor.unregister();
            }
        }


        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            if (surfaceView != null) {
                surfaceView.onTouchEvent(event);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            StringDecoder.decode(new byte[]{}, new byte[]{});
            // Only preview engines track timing. A non-preview engine just records that the
            // wallpaper is applied.
            if (isPreview()) {
                if (visible) {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    visibleSince = SystemClock.elapsedRealtime();
                    if (firstShownAt == 0) {
                        // Only the first preview shown in the process sets this, so the one-second
                        // window counts from that show.
                        firstShownAt = SystemClock.elapsedRealtime();
                    }
                    this.visible = true;
                    screenOff = false;
                    returningFromPage = false;
                } else {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    // 显示超过300ms，且已熄屏或距首次显示超过1秒
                    if (!destroyed && SystemClock.elapsedRealtime() - visibleSince > 300
                            && (screenOff || SystemClock.elapsedRealtime() - firstShownAt > 1000)) {
                        // Example: first shown at t=0 and hidden at t=400, the 400 ms exceeds 300
                        // but not 1000, so this is reached only if the screen went off. A hide at
                        // t=1200 reaches it regardless. When the launch-owner flag is set, nothing
                        // further happens.
                        if (WallPagerCheckPermissionActivity.isLaunchOwnerPage) {
                            StringDecoder.decode(new byte[]{}, new byte[]{});
                            StringDecoder.decode(new byte[]{}, new byte[]{});
                        } else {
                            StringDecoder.decode(new byte[]{}, new byte[]{});
                            StringDecoder.decode(new byte[]{}, new byte[]{});
                            // Set before scheduling so that a screen-off during the 500 ms delay
                            // does not feed another hidden callback.
                            returningFromPage = true;
                            scheduleCheck();
                            postEvent();
                        }
                    }
                    // Cleared whether or not the hide passed the check.
                    this.visible = false;
                }
            } else {
                SplashStateHolder.setWallpaperApplied(true);
            }
            // Reports the visible parameter in both preview and non-preview mode unless reporting
            // is disabled.
            if (!WallpaperSettings.getInstance().isVisibilityReportDisabled()) {
                WallpaperVisibilityState.onVisibilityChanged(visible);
            }
            if (surfaceView != null) {
                // Forwarded after the engine state is updated.
                surfaceView.onWallpaperVisibilityChanged(visible);
            }
        }

        private void scheduleCheck() {
            // With the feature switch off, hiding the preview launches nothing.
            if (!FeatureSwitch.getInstance().isEnabled()) {
                return;
            }
            // shouldShow is evaluated after the 500 ms delay, not at hide time, using the
            // application context.
            ThreadHelper.postDelayed(() -> {
                if (DeskComponentHelper.Companion.shouldShow(AppContext.getContext())) {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    PageLauncher.launch();
                } else {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                }
            }, 500);
        }

        private void postEvent() {
            // Whether the hide event is posted to the default EventBus depends on the user-group
            // test.
            if (!YYWUserGroupTestManager.Companion.getInstance().shouldPostHideEvent()) {
                return;
            }
            EventBus.getDefault().post(new WallpaperHiddenEvent());
        }

        private void ensureSurfaceView() {
            // The implementation is chosen once per engine from the user-group test, and later
            // calls reuse it.
            if (surfaceView == null) {
                if (YYWUserGroupTestManager.Companion.getInstance().useSecondSurfaceView()) {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    surfaceView = new SurfaceView2(context);
                } else {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    surfaceView = new SurfaceView1(context);
                }
            }
            // Rebinds on every call with the current holder. isPreview is passed as a method
            // reference, so the view can query preview mode when it needs it.
            surfaceView.bindSurface(getSurfaceHolder(), this::isPreview);
        }
    }
}
