/*
 * Robolectric tests for the review live-wallpaper parts: the surface view on the main page, the
 * wallpaper service engine, the review permission flow and the wallpaper helper. Native graphics
 * mode is on so that bitmaps hold real pixels. Drawing is checked through Holder, a fake surface
 * holder whose canvas writes into a 40x60 bitmap and counts every canvas lock. A test therefore
 * reads a pixel to check the background colour and reads the frame count to see how often the view
 * drew.
 */
package com.syvetor.wallpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.syvetor.main.MainActivity;
import com.syvetor.step.R;
import com.syvetor.step.permission.WallPagerCheckPermissionCancelActivity;
import com.syvetor.step.permission.WallPagerReviewCheckPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpagerJobsTest {
    /**
     * The opaque ARGB colour the review view is expected to fill with; each drawing test samples
     * one pixel and compares it with this value.
     */
    private static final int REVIEW_BG = 0xFF3F51B5;
    private final Context app = RuntimeEnvironment.getApplication();

    /** A surface holder that draws into a bitmap and counts the frames. */
    static class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * 40x60 matches the size that the engine test passes to onSurfaceChanged, and pixel (20,
         * 30) is its centre.
         */
        final Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        int frames;

        @Override
        public Canvas lockCanvas() {
            // Each lock counts as one frame, whether or not the drawing is posted afterwards.
            frames++;
            return new Canvas(bitmap);
        }
    }

    @Test
    public void reviewPageAnimatesReviewBackground() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = controller.get();
        // The review view is expected to be the first child of the container in the main page
        // layout.
        ReviewSurfaceView view = (ReviewSurfaceView) ((ViewGroup) activity.findViewById(R.id.fl_container)).getChildAt(0);
        // The view must have added itself as a callback of its own holder, or it would never hear
        // of surface events.
        assertTrue(shadowOf(view).getFakeSurfaceHolder().getCallbacks().contains(view));
        Holder holder = new Holder();
        // Called directly with the bitmap-backed holder so that the first frame lands in a bitmap
        // the test can read.
        view.surfaceCreated(holder);
        assertEquals(REVIEW_BG, holder.bitmap.getPixel(20, 30));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(160));
        // At least 10 frames in 160 ms of looper time means the animation reposts itself about
        // every 16 ms.
        assertTrue(holder.frames >= 10);
        controller.destroy();
    }

    @Test
    public void engineHandsSurfaceTouchAndVisibilityToTheView() {
        WallpaperService.Engine engine = Robolectric.buildService(ReviewLiveWallpaperService.class).create().get().onCreateEngine();
        Holder holder = new Holder();
        // onCreate comes before onSurfaceCreated, the same order the system uses; the first frame
        // is drawn as soon as the surface exists.
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        assertEquals(REVIEW_BG, holder.bitmap.getPixel(20, 30));
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        engine.onVisibilityChanged(false);
        engine.onSurfaceChanged(holder, 0, 40, 60);
        // Still one frame: neither the touch nor the size change drew anything while the engine
        // was hidden.
        assertEquals(1, holder.frames);
        engine.onVisibilityChanged(true);
        // Becoming visible draws exactly one frame.
        assertEquals(2, holder.frames);
        engine.onSurfaceDestroyed(holder);
        engine.onVisibilityChanged(true);
        // After the surface is destroyed, becoming visible draws nothing.
        assertEquals(2, holder.frames);
    }

    @Test
    public void reviewPermissionFallsBackToCancelScreenAndIsDenied() {
        List<String> calls = new ArrayList<>();
        WallPagerReviewCheckPermissionActivity.checkPermission(new WallPagerReviewCheckPermissionActivity.ReviewPermissionCallback() {
            @Override public void onGranted() { calls.add("granted"); }
            @Override public void onDenied() { calls.add("denied"); }
        });
        // checkActivities(true) makes a start fail for any activity not declared in the manifest,
        // so the started intent must name a declared page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity review = Robolectric.buildActivity(WallPagerReviewCheckPermissionActivity.class, start).setup().get();
        // The review page asks the cancel page for a result instead of answering by itself.
        ShadowActivity.IntentForResult request = shadowOf(review).getNextStartedActivityForResult();
        assertEquals(WallPagerCheckPermissionCancelActivity.class.getName(), request.intent.getComponent().getClassName());

        Activity cancel = Robolectric.buildActivity(WallPagerCheckPermissionCancelActivity.class, request.intent).setup().get();
        assertTrue(cancel.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
        // Robolectric does not carry a result between activities built separately, so the cancel
        // page's RESULT_CANCELED is handed back explicitly.
        shadowOf(review).receiveResult(request.intent, shadowOf(cancel).getResultCode(), null);
        // A cancelled result is reported once, as denied, and the review page closes.
        assertEquals("[denied]", calls.toString());
        assertTrue(review.isFinishing());
    }

    @Test
    public void wallpaperHelperOpensThePreviewAndMakesAScreenSizedThumbnail() {
        WallpaperHelper helper = WallpaperHelper.getInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Nothing is set as the live wallpaper in the sandbox, so the helper reports it as
        // inactive.
        assertFalse(helper.isLiveWallpaperActive(activity));
        helper.openWallpaperPicker(activity, 7);
        ShadowActivity.IntentForResult preview = shadowOf(activity).getNextStartedActivityForResult();
        // The request code 7 given to openWallpaperPicker must come back unchanged on the started
        // intent.
        assertEquals(7, preview.requestCode);
        assertEquals("", preview.intent.getAction());
        // The preview intent names this app's ReviewLiveWallpaperService as the component to
        // preview.
        assertEquals(new ComponentName(activity.getPackageName(), ReviewLiveWallpaperService.class.getName()),
                preview.intent.getParcelableExtra(""));

        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        // The thumbnail takes the full display size and the review background, which is checked at
        // its top-left pixel.
        Bitmap thumbnail = helper.getThumbnail();
        assertEquals(screen.widthPixels, thumbnail.getWidth());
        assertEquals(screen.heightPixels, thumbnail.getHeight());
        assertEquals(REVIEW_BG, thumbnail.getPixel(0, 0));
    }
}
