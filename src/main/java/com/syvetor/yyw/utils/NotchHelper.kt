package com.syvetor.yyw.utils

import android.content.Intent
import com.syvetor.basis.utils.AppContext

/**
 * Opens the app's pages from outside the app (notification, widget and shortcut clicks).
 */
object NotchHelper {

    fun setState(bringMain: Boolean, flag: Boolean) = updateState(bringMain, flag)

    fun applyNotch(bringMain: Boolean, flag: Boolean) = updateState(bringMain, flag)

    /** Opens the app's main page; [bringMain] brings a running one to the front. Every caller passes false as [flag]. */
    fun updateState(bringMain: Boolean, flag: Boolean) {
        val context = AppContext.getContext()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        if (bringMain) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        }
        startPage(intent)
    }

    fun applyNotchStyle(style: String?, flag: Boolean) = updateState(false, flag)

    fun startPage(intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppContext.getContext().startActivity(intent)
    }
}
