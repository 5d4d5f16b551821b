/*
 * launch calls open on the module of the ComponentManager provider; start lets an instance do the
 * same.
 */
package com.syvetor.yyw.launcher;

import com.syvetor.basis.componentprovider.ComponentManager;

/**
 * Opens the app's page.
 */
public class PageLauncher {

    public static void launch() {
        ComponentManager.Companion.getInstance().getProvider().getModule().open();
    }

    public void start() {
        launch();
    }
}
