/*
 * Application that stores itself in AppContext before running AppInitializer, so code run from
 * init can already read the context.
 */
package com.syvetor.vipgift.application;

import android.app.Application;

import com.syvetor.basis.utils.AppContext;

public class VipGiftApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.setContext(this);
        new AppInitializer(this).init();
    }
}
