/*
 * Robolectric tests with native graphics cover Live1WallpaperService's engine and the wallpaper
 * permission page. engine() creates an engine through the service, attaches a wrapper built
 * without a constructor that carries only the preview flag, and calls onCreate, so the engine sees
 * itself in or out of preview as the system would mark it. recorder() builds a proxy that logs
 * each method name into calls and hands out a canvas on the 90x160 surface bitmap for any lock
 * call. Static state is reset in setUp, and posts of RejectWallpaperEvent are counted through
 * EventBus as the signal that the wallpaper was hidden.
 */
package com.syvetor.yyw.wallpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.syvetor.main.MainActivity;
import com.syvetor.yyw.R;
import com.syvetor.yyw.config.AppConfig;
import com.syvetor.yyw.deskcomponent.RechargeAppWidgetProvider4x1;
import com.syvetor.yyw.event.wallpaper.RejectWallpaperEvent;
import com.syvetor.yyw.launch.SplashStateHolder;
import com.syvetor.yyw.permission.WallPagerCheckPermissionActivity;
import com.syvetor.yyw.permission.WallPagerCheckPermissionActivity.WallpaperCallback;
import com.syvetor.yyw.state.WallpaperVisibilityState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperJobsTest {
    /**
     * Holds the image file written by the overlay test; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    /**
     * Permission pages built by checkPermission(), destroyed in tearDown.
     */
    private final List<ActivityController<?>> activities = new ArrayList<>();
    /**
     * Every recorded canvas draws into this 90x160 bitmap, which the tests erase and sample.
     */
    private final Bitmap surface = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
    private int hiddenEvents;

    @Before
    public void setUp() {
        // This also drops the changes that config() made to the live object in an earlier test.
        AppConfig.getInstance().setConfig(null); // the shipped config again
        // These statics outlive a test, so both are reset before each one.
        Live1WallpaperService.firstShownAt = 0;
        WallPagerCheckPermissionActivity.isLaunchOwnerPage = false;
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        activities.forEach(ActivityController::destroy);
    }

    @Subscribe
    public void onReject(RejectWallpaperEvent event) {
        hiddenEvents++;
    }

    @Test
    public void engineFollowsPagesVisibilityAndTheHiddenPreview() throws Exception {
        // The engine registers one receiver on create and removes it when its surface is
        // destroyed, as the counts before and after show.
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        Live1WallpaperService.WallpaperEngine engine = engine(true);
        assertEquals(receivers + 1, shadowOf(app).getRegisteredReceivers().size());
        engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, 0, 0);
        assertEquals(0.25f, WallpaperPageState.Companion.getInstance().getOffsetStep(), 0f);
        // The expected page 3 is one more than 0.5 / 0.25 = 2 steps.
        assertEquals(3, WallpaperPageState.Companion.getInstance().getCurrentPage());

        engine.onVisibilityChanged(true);
        assertTrue(WallpaperVisibilityState.isVisible());
        // The engine stays visible for 1.1 s, long enough for the hide that follows to post one
        // RejectWallpaperEvent.
        idle(1100);
        engine.onVisibilityChanged(false);
        assertFalse(WallpaperVisibilityState.isVisible());
        assertEquals(1, hiddenEvents);
        idle(500);
        // 500 ms after the hide the main page is started; the second test shows that a widget on
        // the home screen prevents this.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        assertEquals(receivers, shadowOf(app).getRegisteredReceivers().size());
        // A fresh engine out of preview marks the wallpaper as applied when it becomes visible.
        engine(false).onVisibilityChanged(true);
        assertTrue(SplashStateHolder.isWallpaperApplied());
    }

    @Test
    public void switchesAndAWidgetHoldTheEngineBack() throws Exception {
        // With offsets switched off the page stays at 0, and with the visibility report disabled
        // the state never turns visible.
        config("wallpaperOffsetSwitch", false);
        config("visibilityReportDisabled", true);
        WallpaperPageState.Companion.getInstance().setCurrentPage(0);
        WallpaperVisibilityState.onVisibilityChanged(false);
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(RechargeAppWidgetProvider4x1.class, R.layout.recharge_widget_4x1);
        Live1WallpaperService.WallpaperEngine engine = engine(true);
        engine.onOffsetsChanged(0f, 0f, 0.25f, 0f, 0, 0);
        engine.onVisibilityChanged(true);
        assertFalse(WallpaperVisibilityState.isVisible());
        engine.onVisibilityChanged(false); // hidden too soon
        assertEquals(0, hiddenEvents);
        engine.onVisibilityChanged(true);
        idle(1100);
        engine.onVisibilityChanged(false);
        idle(500);
        assertEquals(0, WallpaperPageState.Companion.getInstance().getCurrentPage());
        // The hidden event is still posted after a showing of over a second, even with the
        // visibility report disabled.
        assertEquals(1, hiddenEvents);
        assertNull(shadowOf(app).getNextStartedActivity()); // a widget is on the home screen
    }

    @Test
    public void surfaceViewsDrawThePlaceholderAtTheBottom() throws Exception {
        Bitmap placeholder = BitmapFactory.decodeResource(app.getResources(), R.drawable.live1_6604_lottie_img_3);
        for (boolean second : new boolean[]{false, true}) {
            config("secondSurfaceView", second);
            calls.clear();
            // Cleared pixels read black, so starting from white shows which pixels the engine
            // cleared.
            surface.eraseColor(Color.WHITE);
            Live1WallpaperService.WallpaperEngine engine = engine(true);
            SurfaceHolder holder = recorder(SurfaceHolder.class);
            engine.onSurfaceCreated(holder);
            engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 90, 160);
            // Exactly one lock and one post for the size change; onSurfaceCreated made no call on
            // the holder at all.
            assertEquals(Arrays.asList(second ? "lockHardwareCanvas" : "lockCanvas", "unlockCanvasAndPost"), calls);
            // the placeholder scaled to the width 90, bottom-aligned; the rest cleared
            int top = 160 - 90 * placeholder.getHeight() / placeholder.getWidth();
            assertEquals(placeholder.getPixel(0, 0), surface.getPixel(45, top));
            assertEquals(placeholder.getPixel(0, 0), surface.getPixel(45, 159));
            // The pixel just above the placeholder is black, so the engine cleared the area above
            // it.
            assertEquals(Color.BLACK, surface.getPixel(45, top - 1));
        }
    }

    @Test
    public void imageOverlayDrawsTheConfiguredImage() throws Exception {
        File file = tmp.newFile("wallpaper.png");
        Bitmap red = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Points the image URL of the in-memory config at the local file; setUp resets the config
        // for the next test.
        AppConfig.getInstance().getConfig().getJSONObject("wallpaper").getJSONObject("image").put("url", file.getAbsolutePath());
        engine(true).onSurfaceChanged(recorder(SurfaceHolder.class), PixelFormat.RGBA_8888, 90, 160);
        // The image loads in the background, so the test polls for up to 150 rounds of 100 ms
        // looper time plus 20 ms of real sleep.
        for (int i = 0; i < 150 && surface.getPixel(45, 150) != Color.RED; i++) {
            idle(100);
            Thread.sleep(20);
        }
        assertEquals(Color.RED, surface.getPixel(45, 150)); // scaled to 90x45, bottom-aligned
        // A 60x30 image scaled to width 90 is 90x45 and fills rows 115 to 159, so row 10 lies in
        // the cleared area.
        assertEquals(Color.BLACK, surface.getPixel(45, 10));
    }

    @Test
    public void checkPermissionAsksForTheWallpaperAndReportsItsResult() {
        ActivityController<WallPagerCheckPermissionActivity> controller = checkPermission();
        // The page starts the system live-wallpaper preview for a result, naming
        // Live1WallpaperService as the component.
        Intent preview = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(new ComponentName(app, Live1WallpaperService.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // Pausing the page has the same effect as the preview coming to the front.
        controller.pause(); // the preview is up
        idle(5000);
        // After 5 s in the paused state the owner-page flag is set.
        assertTrue(WallPagerCheckPermissionActivity.isLaunchOwnerPage); // drag-back delay
        shadowOf(controller.get()).receiveResult(preview, Activity.RESULT_CANCELED, null);
        // A cancelled preview yields these four callbacks in order, ending in onDenied, and the
        // page closes.
        assertEquals(Arrays.asList("onResumed", "onPrepared", "onBeforeFinish", "onDenied"), calls);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void previewTimesOutAndTheHiddenEventStopsTheDelays() throws Exception {
        checkPermission();
        idle(5000);
        // A page left resumed for 5 s times out, with no callback other than onResumed before
        // onTimeout.
        assertEquals(Arrays.asList("onResumed", "onTimeout"), calls);

        ActivityController<WallPagerCheckPermissionActivity> controller = checkPermission();
        controller.pause();
        Live1WallpaperService.WallpaperEngine engine = engine(true);
        engine.onVisibilityChanged(true);
        idle(1100);
        engine.onVisibilityChanged(false);
        idle(4000);
        // 5.1 s have passed since the pause, more than the 5 s after which the first test saw the
        // flag set, but the hidden event cancelled that delay.
        assertFalse(WallPagerCheckPermissionActivity.isLaunchOwnerPage);
    }

    @Test
    public void aSecondEngineLeavesTheFirstRunning() throws Exception {
        Live1WallpaperService service = Robolectric.setupService(Live1WallpaperService.class);
        Live1WallpaperService.WallpaperEngine first = engine(service, true);
        // Creating a second engine on the same service must not stop the first, which still posts
        // its hidden event.
        engine(service, true); // the preview, say
        first.onVisibilityChanged(true);
        idle(1100);
        first.onVisibilityChanged(false);
        assertEquals(1, hiddenEvents);
    }

    private ActivityController<WallPagerCheckPermissionActivity> checkPermission() {
        calls.clear();
        WallPagerCheckPermissionActivity.checkPermission(false, recorder(WallpaperCallback.class));
        ActivityController<WallPagerCheckPermissionActivity> controller =
                Robolectric.buildActivity(WallPagerCheckPermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        activities.add(controller);
        return controller;
    }

    /** An engine attached as the system would, in or out of preview. */
    private Live1WallpaperService.WallpaperEngine engine(boolean preview) throws Exception {
        return engine(Robolectric.setupService(Live1WallpaperService.class), preview);
    }

    private Live1WallpaperService.WallpaperEngine engine(Live1WallpaperService service, boolean preview) throws Exception {
        Live1WallpaperService.WallpaperEngine engine = (Live1WallpaperService.WallpaperEngine) service.onCreateEngine();
        Object unsafe = ReflectionHelpers.getStaticField(Class.forName("sun.misc.Unsafe"), "theUnsafe");
        // sun.misc.Unsafe.allocateInstance builds the wrapper without running any constructor, so
        // every field but mIsPreview keeps its default.
        Object wrapper = ReflectionHelpers.callInstanceMethod(unsafe, "allocateInstance", ClassParameter.from(Class.class,
                Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper")));
        ReflectionHelpers.setField(wrapper, "mIsPreview", preview);
        // The framework's Engine.isPreview reads mIsPreview from this wrapper.
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
        // The engine is handed its own surface holder, as the system does.
        engine.onCreate(engine.getSurfaceHolder());
        return engine;
    }

    /** Records each call; a SurfaceHolder's canvas draws into {@link #surface}. */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, method, args) -> {
            calls.add(method.getName());
            // Names starting with "lock" cover lockCanvas and lockHardwareCanvas; every other call
            // returns null, which fits void and object return types only, since a null for a
            // primitive return would throw.
            return method.getName().startsWith("lock") ? new Canvas(surface) : null;
        }));
    }

    private void config(String key, Object value) throws Exception {
        AppConfig.getInstance().getConfig().put(key, value);
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
