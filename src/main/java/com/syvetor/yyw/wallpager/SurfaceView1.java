/*
 * The overlay is rebuilt only when the surface size changes. draw paints black under the overlay
 * whenever a surface and an overlay exist and the wallpaper is visible. Until a canvas can be
 * locked and the overlay has its bitmap, draw reposts itself every 100 ms on a main-looper
 * handler; losing the surface or the visibility ends these retries.
 */
package com.syvetor.yyw.wallpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.syvetor.yyw.wallpager.overlay.ImageOverlay;
import com.syvetor.yyw.wallpager.overlay.Overlay;

import java.util.function.BooleanSupplier;

/**
 * Draws an ImageOverlay of the surface's size on the wallpaper's surface (on the main thread, where Glide loads).
 */
public class SurfaceView1 implements ISurfaceView {
    private static final long RETRY_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable drawRunnable = this::draw;
    private SurfaceHolder holder;
    private Overlay overlay;
    private int width;
    private int height;
    private boolean visible = true;

    public SurfaceView1(Context context) {
    }

    @Override
    public void bindSurface(SurfaceHolder holder, BooleanSupplier isPreview) {
        this.holder = holder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.holder = holder;
        // A second surfaceChanged with the same size, say 1080 by 2400, keeps the overlay and only
        // redraws. A new size releases the old overlay before creating the next one.
        if (overlay == null || width != this.width || height != this.height) {
            if (overlay != null) {
                overlay.release();
            }
            overlay = new ImageOverlay(height, width);
            this.width = width;
            this.height = height;
        }
        draw();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        handler.removeCallbacks(drawRunnable);
        this.holder = null;
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
    }

    @Override
    public void onWallpaperVisibilityChanged(boolean visible) {
        this.visible = visible;
        draw();
    }

    private void draw() {
        // Dropping any pending retry first means at most one retry is queued at a time.
        handler.removeCallbacks(drawRunnable);
        if (holder == null || overlay == null || !visible) {
            return;
        }
        overlay.init();
        Canvas canvas = lockCanvas(holder);
        if (canvas != null) {
            try {
                canvas.drawColor(Color.BLACK);
                overlay.draw(canvas);
            } finally {
                // Placed in finally so the canvas is posted and the surface unlocked even when
                // drawing throws.
                holder.unlockCanvasAndPost(canvas);
            }
        }
        // A null canvas means the lock failed and nothing was posted.
        if (canvas == null || !overlay.hasBitmap()) {
            // the surface or the image is not ready yet
            handler.postDelayed(drawRunnable, RETRY_MS);
        }
    }

    /**
     * A hook that lets a subclass lock another kind of canvas.
     */
    protected Canvas lockCanvas(SurfaceHolder holder) {
        return holder.lockCanvas();
    }
}
