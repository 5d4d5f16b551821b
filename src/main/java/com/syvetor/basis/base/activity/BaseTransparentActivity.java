/*
 * Activity base whose onCreate sets the subclass's layout and then calls initView, so the inflated
 * views exist when initView runs.
 */
package com.syvetor.basis.base.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

public abstract class BaseTransparentActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of 0 skips setContentView, but initView still runs.
        if (layoutResID() != 0) {
            setContentView(layoutResID());
        }
        initView();
    }

    protected abstract int layoutResID();

    protected abstract void initView();
}
