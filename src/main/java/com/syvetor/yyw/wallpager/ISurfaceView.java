/*
 * As a SurfaceHolder.Callback it receives the surface's lifecycle; on top of that it handles touch
 * input, visibility changes and the binding of a holder with a preview check.
 */
package com.syvetor.yyw.wallpager;

import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.function.BooleanSupplier;

/**
 * What the wallpaper engine shows on its surface.
 */
public interface ISurfaceView extends SurfaceHolder.Callback {

    void onTouchEvent(MotionEvent event);

    void onWallpaperVisibilityChanged(boolean visible);

    void bindSurface(SurfaceHolder holder, BooleanSupplier isPreview);
}
