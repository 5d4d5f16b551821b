package com.syvetor.yyw.event.wallpaper;

/**
 * The live wallpaper preview was left without setting the wallpaper.
 */
public class RejectWallpaperEvent {
}
