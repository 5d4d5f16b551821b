package com.syvetor.yyw.config;

import com.syvetor.basis.callback.ValueListener;

/**
 * Wallpaper switches of the app config.
 */
public class WallpaperConfigManager {
    private static final WallpaperConfigManager INSTANCE = new WallpaperConfigManager();

    public static WallpaperConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the wallpaper keeps track of the launcher's page offsets.
     */
    public void requestOffsetSwitch(ValueListener<Boolean> listener) {
        listener.onValue(AppConfig.getInstance().getConfig().optBoolean("wallpaperOffsetSwitch"));
    }
}
