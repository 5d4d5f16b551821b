/*
 * Only the canvas lock differs, so SurfaceView1's sizing, drawing and retry logic apply unchanged.
 */
package com.syvetor.yyw.wallpager;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.view.SurfaceHolder;

/**
 * SurfaceView1 drawing on a hardware-accelerated canvas where the system has one.
 */
public class SurfaceView2 extends SurfaceView1 {

    public SurfaceView2(Context context) {
        super(context);
    }

    @Override
    protected Canvas lockCanvas(SurfaceHolder holder) {
        // lockHardwareCanvas exists from Android 8.0, and older systems lock the software canvas.
        // A null result from either path triggers the parent's retry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return holder.lockHardwareCanvas();
        }
        return super.lockCanvas(holder);
    }
}
