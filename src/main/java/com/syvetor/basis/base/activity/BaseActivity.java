/*
 * Base activity that, in onCreate, makes the status bar translucent so content can draw beneath
 * it, unless a subclass says not to.
 */
package com.syvetor.basis.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

public class BaseActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isNeedTranslateBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Subclasses return false to keep an opaque status bar; it is read once, right after
     * super.onCreate.
     */
    protected boolean isNeedTranslateBar() {
        return true;
    }
}
