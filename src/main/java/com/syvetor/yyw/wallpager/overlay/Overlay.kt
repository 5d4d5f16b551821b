package com.syvetor.yyw.wallpager.overlay

import android.graphics.Canvas

/**
 * Something drawn on the wallpaper's surface.
 */
interface Overlay {
    fun init()

    fun hasBitmap(): Boolean

    fun update(deltaMs: Long)

    fun draw(canvas: Canvas?)

    fun release()

    fun isAnimated(): Boolean
}
