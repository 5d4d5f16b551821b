package com.syvetor.yyw.shortcut;

import com.syvetor.basis.base.activity.BaseActivity;

/**
 * Placeholder of the uninstall page: the page itself is not part of this code.
 */
public class UninstallActivity extends BaseActivity {
    // Extra: how the page was entered
    public static final String UNINSTALL_ENTER_TYPE = "uninstall_enter_type";
}
