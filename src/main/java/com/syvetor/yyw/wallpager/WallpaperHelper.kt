/*
 * A single instance carries one PageLauncher, and the companion starts the system live wallpaper
 * chooser for Live1WallpaperService. A PreviewWatch started alongside the chooser decides which
 * callback runs. A pause of the calling activity counts as prepared, and five seconds without one
 * counts as a timeout. If the activity is destroyed first, the watch ends with neither. The watch
 * unregisters itself at its first outcome, so at most one callback runs.
 */
package com.syvetor.yyw.wallpager

import android.app.Activity
import android.app.Application
import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.syvetor.yyw.launcher.PageLauncher

/**
 * Asks for this app's live wallpaper and opens the app's page.
 */
class WallpaperHelper private constructor() {
    private val launcher = PageLauncher()

    fun getLauncher(): PageLauncher {
        return launcher
    }

    companion object {
        private const val PREVIEW_TIMEOUT_MS = 5000L

        @JvmField
        val instance = WallpaperHelper()

        fun isLiveWallpaperSet(context: Context): Boolean {
            // Answered by the same-named class in com.syvetor.wallpager, written in full because
            // this class shares its simple name.
            return com.syvetor.wallpager.WallpaperHelper.getInstance().isLiveWallpaperActive(context)
        }

        /**
         * Starts the live wallpaper preview of [Live1WallpaperService] for result. [onPrepared] runs once the
         * preview covers the activity, [onTimeout] when it cannot be started or has not come up in time.
         */
        fun requestWallpaper(activity: Activity, requestCode: Int, onTimeout: Runnable, onPrepared: Runnable) {
            val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
            intent.putExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                ComponentName(activity, Live1WallpaperService::class.java)
            )
            // Started before the chooser, so the pause the chooser causes is already being
            // watched.
            val watch = PreviewWatch(activity, onTimeout, onPrepared)
            watch.start()
            try {
                activity.startActivityForResult(intent, requestCode)
            } catch (e: ActivityNotFoundException) {
                // When no app handles the intent, the watch ends at once and onTimeout runs right
                // away.
                watch.run()
            }
        }
    }

    private class PreviewWatch(
        val activity: Activity,
        val onTimeout: Runnable,
        val onPrepared: Runnable
    ) : Application.ActivityLifecycleCallbacks, Runnable {
        private val handler = Handler(Looper.getMainLooper())

        fun start() {
            activity.application.registerActivityLifecycleCallbacks(this)
            handler.postDelayed(this, PREVIEW_TIMEOUT_MS)
        }

        private fun stop() {
            handler.removeCallbacks(this)
            activity.application.unregisterActivityLifecycleCallbacks(this)
        }

        override fun run() {
            stop()
            onTimeout.run()
        }

        /**
         * Any pause of that activity counts, not only one caused by the preview.
         */
        override fun onActivityPaused(a: Activity) {
            if (a === activity) {
                stop()
                onPrepared.run()
            }
        }

        /**
         * Ends the watch without a callback, so a destroyed activity neither stays registered nor
         * gets a late timeout.
         */
        override fun onActivityDestroyed(a: Activity) {
            if (a === activity) {
                stop()
            }
        }

        override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(a: Activity) {}
        override fun onActivityResumed(a: Activity) {}
        override fun onActivityStopped(a: Activity) {}
        override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
    }
}
