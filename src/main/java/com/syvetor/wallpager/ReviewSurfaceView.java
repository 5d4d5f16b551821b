/*
 * All drawing happens on the main thread through one handler. update cancels any queued frame and
 * draws one at once when the surface is ready, the view is visible and a holder is set. The frame
 * then reposts itself every FRAME_MS while animating. Surface state comes from the holder's own
 * callbacks after attachSurface, or from an owner that calls surfaceCreated, surfaceChanged and
 * surfaceDestroyed itself after setSurfaceHolder. Each frame scales the bitmap to cover the
 * canvas, keeps its aspect ratio and centers it.
 */
package com.syvetor.wallpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.syvetor.step.R;

/**
 * Draws reveiew_bg over the whole surface of its holder; while animating and visible it redraws it each
 * frame, slowly zooming in and out.
 */
public class ReviewSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * About 60 frames a second; one zoom cycle takes PERIOD_MS, 4000 ms.
     */
    private static final long FRAME_MS = 16;
    private static final long PERIOD_MS = 4000;
    /**
     * Largest extra zoom: the picture grows up to 10% beyond just covering the canvas.
     */
    private static final float ZOOM = 0.1f;

    /**
     * Main-looper handler, so frames are drawn on the main thread and removeCallbacks can cancel a
     * pending frame.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Decoded once, at construction, and kept for the view's life.
     */
    private final Bitmap background;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private SurfaceHolder surfaceHolder;
    private boolean surfaceReady;
    private boolean animating;
    /**
     * Starts true, so the view draws as soon as its surface is ready.
     */
    private boolean visible = true;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            drawFrame();
            // When not animating, one still frame is drawn and the chain stops.
            if (animating) {
                handler.postDelayed(this, FRAME_MS);
            }
        }
    };

    public ReviewSurfaceView(Context context) {
        super(context);
        background = BitmapFactory.decodeResource(context.getResources(), R.drawable.reveiew_bg);
    }

    public void setAnimating(boolean animating) {
        // Turning animation off still draws one unzoomed frame if the surface is ready.
        this.animating = animating;
        update();
    }

    /** Draws on this holder and is told by it when its surface comes and goes. */
    public void attachSurface(SurfaceHolder holder) {
        surfaceHolder = holder;
        holder.addCallback(this);
    }

    /** Draws on this holder; its owner hands on the surface callbacks. */
    public void setSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        update();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder passed in replaces the stored one, so callbacks forwarded by an owner keep it
        // current too.
        surfaceHolder = holder;
        surfaceReady = true;
        update();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
        surfaceReady = true;
        update();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The pending frame is dropped, and surfaceReady keeps update from drawing until the next
        // surfaceCreated or surfaceChanged.
        handler.removeCallbacks(frame);
    }

    private void update() {
        // Removing first keeps at most one frame chain queued, however often update is called.
        handler.removeCallbacks(frame);
        if (surfaceReady && visible && surfaceHolder != null) {
            frame.run();
        }
    }

    private void drawFrame() {
        // lockCanvas returns null when the surface can't be drawn to; this frame is skipped, but
        // reposting goes on while animating.
        Canvas canvas = surfaceHolder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            float zoom = 1f;
            if (animating) {
                // The phase runs from 0 to 2π over each 4000 ms of uptime, so (1 - cos)/2 goes 0,
                // 1, 0 and the zoom goes 1, 1.1, 1. At 1000 ms the phase is π/2, cos is 0 and the
                // zoom is 1.05.
                double phase = 2 * Math.PI * (SystemClock.uptimeMillis() % PERIOD_MS) / PERIOD_MS;
                zoom += ZOOM * (1 - (float) Math.cos(phase)) / 2;
            }
            // The larger of the two ratios fills both sides. A 1080×1920 canvas and a 540×1200
            // bitmap give max(2, 1.6) = 2, times the zoom.
            float scale = Math.max(width / (float) background.getWidth(), height / (float) background.getHeight()) * zoom;
            matrix.setScale(scale, scale);
            // Centers the scaled bitmap, splitting the overflow evenly. In the example the height
            // is 2400 on 1920, giving a y offset of -240 and an x offset of 0.
            matrix.postTranslate((width - background.getWidth() * scale) / 2, (height - background.getHeight() * scale) / 2);
            canvas.drawBitmap(background, matrix, paint);
        } finally {
            // Posted even if drawing throws, since a locked canvas must be unlocked before the
            // next lockCanvas.
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }
}
