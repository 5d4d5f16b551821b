/*
 * Activity base that hides the status bar with the fullscreen flag, added after BaseActivity's
 * onCreate may have set translucent status.
 */
package com.syvetor.basis.base.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

public class BaseFullScreenActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
