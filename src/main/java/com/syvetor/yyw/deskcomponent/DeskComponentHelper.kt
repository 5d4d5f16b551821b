package com.syvetor.yyw.deskcomponent

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context

class DeskComponentHelper {
    companion object {
        /**
         * True when none of the app's widgets is on the home screen.
         */
        fun shouldShow(context: Context): Boolean {
            val manager = AppWidgetManager.getInstance(context) ?: return true
            return manager.getAppWidgetIds(ComponentName(context, RechargeAppWidgetProvider4x1::class.java)).isEmpty()
        }
    }
}
