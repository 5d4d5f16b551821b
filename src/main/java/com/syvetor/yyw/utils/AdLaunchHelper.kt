// loadAd is a stand-in: there is no ad SDK in this build. The cold-start checks are the app's own.
package com.syvetor.yyw.utils

import android.app.Activity
import com.blankj.utilcode.util.ActivityUtils
import com.syvetor.basis.callback.ResultCallback

object AdLaunchHelper {

    /** A cold start: no live activity but [activity] itself. */
    fun isColdStartUp(activity: Activity?): Boolean {
        val activities = ActivityUtils.getActivityList() ?: return true
        return activities.none { it !== activity }
    }

    fun isColdStart(activity: Activity?): Boolean = isColdStartUp(activity)

    /** Stand-in: there is no ad SDK in this build, so no ad is loaded and the answer is false. */
    fun loadAd(coldStartUp: Boolean, callback: ResultCallback<Boolean>?) {
        callback?.onResult(false)
    }
}
