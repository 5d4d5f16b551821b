package com.syvetor.yyw.wallpager;

import com.syvetor.yyw.config.AppConfig;

/**
 * Settings of the live wallpaper, read from the app config.
 */
public class WallpaperSettings {
    private static final WallpaperSettings INSTANCE = new WallpaperSettings();

    public static WallpaperSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the wallpaper's visibility is kept from WallpaperVisibilityState (config "visibilityReportDisabled", default false).
     */
    public boolean isVisibilityReportDisabled() {
        return AppConfig.getInstance().getConfig().optBoolean("visibilityReportDisabled");
    }
}
