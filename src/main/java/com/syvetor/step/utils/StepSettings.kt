package com.syvetor.step.utils

import com.syvetor.basis.utils.AppContext
import com.syvetor.basis.utils.PreferenceHelper

/** Settings of the step module, kept in preferences. */
class StepSettings {
    companion object {
        private const val KEY_PERMISSION_REQUESTED = "step_permission_requested"

        /** Remembers that the permissions have been asked for. */
        fun setPermissionRequested(requested: Boolean) {
            val prefs = PreferenceHelper.getInstance(AppContext.getContext())
            prefs.putBoolean(KEY_PERMISSION_REQUESTED, requested)
            prefs.apply()
        }
    }
}
