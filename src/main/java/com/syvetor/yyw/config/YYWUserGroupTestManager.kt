package com.syvetor.yyw.config

import org.json.JSONObject

/**
 * The values of the user group test, read from the app config.
 */
class YYWUserGroupTestManager private constructor() {

    /** [delay before the wallpaper preview counts as rejected, 1 = splash on the main page], or null. */
    fun getRejectDelayConfig(): LongArray? {
        return longs("rejectDelay")
    }

    /** [delay after which the app's own page takes over, delay before the ad is preloaded], or null. */
    fun getDragBackConfig(): LongArray? {
        return longs("dragBack")
    }

    fun shouldPostHideEvent(): Boolean {
        return config().optBoolean("postHideEvent")
    }

    fun useSecondSurfaceView(): Boolean {
        return config().optBoolean("secondSurfaceView")
    }

    private fun config(): JSONObject {
        return AppConfig.getInstance().getConfig()
    }

    private fun longs(key: String): LongArray? {
        val array = config().optJSONArray(key) ?: return null
        return LongArray(array.length()) { array.optLong(it) }
    }

    companion object {
        private val INSTANCE = YYWUserGroupTestManager()

        fun getInstance(): YYWUserGroupTestManager {
            return INSTANCE
        }
    }
}
