package com.syvetor.vipgift.application;

import android.app.Application;

import com.syvetor.basis.componentprovider.ComponentManager;

public class AppInitializer extends BaseInitializer {
    public AppInitializer(Application context) {
        super(context);
    }

    @Override
    public void init() {
        ComponentManager.Companion.getInstance().getProvider().initialize();
    }
}
