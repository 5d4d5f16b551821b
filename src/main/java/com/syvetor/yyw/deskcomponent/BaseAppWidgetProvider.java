package com.syvetor.yyw.deskcomponent;

import android.appwidget.AppWidgetProvider;

/**
 * Base of the app's widgets. ACTION_UPDATE is the action of a widget click that asks for the widgets to be refreshed.
 */
public abstract class BaseAppWidgetProvider extends AppWidgetProvider {
    public static final String ACTION_UPDATE = "com.syvetor.yyw.deskcomponent.ACTION_UPDATE";
}
