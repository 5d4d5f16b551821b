/*
 * Base for start-up steps: it keeps the Application given at construction and leaves the work to
 * init.
 */
package com.syvetor.vipgift.application;

import android.app.Application;

public abstract class BaseInitializer {
    protected Application application;

    public BaseInitializer(Application application) {
        this.application = application;
    }

    public abstract void init();
}
