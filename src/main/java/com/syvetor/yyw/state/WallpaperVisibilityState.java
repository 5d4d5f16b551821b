package com.syvetor.yyw.state;

/**
 * Whether the live wallpaper is visible now.
 */
public class WallpaperVisibilityState {
    private static volatile boolean visible;

    public static void onVisibilityChanged(boolean visible) {
        WallpaperVisibilityState.visible = visible;
    }

    public static boolean isVisible() {
        return visible;
    }
}
