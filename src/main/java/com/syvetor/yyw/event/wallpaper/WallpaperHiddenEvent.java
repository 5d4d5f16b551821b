package com.syvetor.yyw.event.wallpaper;

/**
 * The wallpaper preview was hidden: the same event as {@link RejectWallpaperEvent}, whose subscribers hear it.
 */
public class WallpaperHiddenEvent extends RejectWallpaperEvent {
}
