package com.syvetor.yyw.activity

import android.content.Intent
import com.syvetor.basis.base.activity.BaseActivity
import com.syvetor.basis.utils.AppContext

/**
 * Placeholder of the red-pocket page: the page itself is not part of this code.
 */
class RedPocketReceivedActivity : BaseActivity() {
    companion object {
        fun getStartIntent(): Intent = Intent(AppContext.getContext(), RedPocketReceivedActivity::class.java)
    }
}
