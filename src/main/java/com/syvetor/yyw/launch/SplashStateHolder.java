package com.syvetor.yyw.launch;

/**
 * The state the splash flow reads: whether the app was opened from a widget, and whether the wallpaper was applied.
 */
public class SplashStateHolder {
    private static volatile boolean launchedFromWidget;
    private static volatile boolean wallpaperApplied;

    public static void setLaunchedFromWidget(boolean value) {
        launchedFromWidget = value;
    }

    public static void setWallpaperApplied(boolean value) {
        wallpaperApplied = value;
    }

    public static boolean isWallpaperApplied() {
        return wallpaperApplied;
    }
}
