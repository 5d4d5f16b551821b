package com.syvetor.yyw.wallpager

/**
 * The launcher page the wallpaper is on, from its offsets.
 */
class WallpaperPageState private constructor() {
    /** The launcher's offset step between two pages. */
    var offsetStep: Float = 0f

    /** The current page, 1 = the first. */
    var currentPage: Int = 0

    companion object {
        private val INSTANCE = WallpaperPageState()

        fun getInstance(): WallpaperPageState {
            return INSTANCE
        }
    }
}
