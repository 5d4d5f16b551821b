/*
 * increase adds count to the long stored under KEY_TASK_COUNT, which starts from 0; a negative
 * count lowers the total.
 */
package com.syvetor.yyw.manager

import com.syvetor.basis.utils.AppContext
import com.syvetor.basis.utils.PreferenceHelper

/**
 * Counts the app's completed tasks, kept in preferences.
 */
class TaskManager private constructor() {

    /**
     * Synchronized on the single instance, so two calls cannot read the same old total and lose
     * one increase.
     */
    @Synchronized
    fun increase(count: Int) {
        val preferences = PreferenceHelper.getInstance(AppContext.getContext())
        preferences.putLong(KEY_TASK_COUNT, preferences.getLong(KEY_TASK_COUNT, 0L) + count)
        preferences.apply()
    }

    companion object {
        const val KEY_TASK_COUNT = "yyw_task_count"
        private val INSTANCE = TaskManager()

        fun getInstance(): TaskManager = INSTANCE
    }
}
