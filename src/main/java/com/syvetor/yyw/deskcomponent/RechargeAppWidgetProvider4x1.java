/*
 * Builds one RemoteViews for the 4x1 widget and applies it to a set of widget ids. onUpdate uses
 * the ids the system passes in, and refresh uses every id it looks up for this provider itself.
 */
package com.syvetor.yyw.deskcomponent;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.syvetor.yyw.R;

/**
 * The 4x1 widget: a click on it goes to WidgetPolytechnicActivity with ACTION_UPDATE.
 */
public class RechargeAppWidgetProvider4x1 extends BaseAppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
    }

    // Refreshes every 4x1 widget on the home screen
    public static void refresh(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, RechargeAppWidgetProvider4x1.class));
        // When no widget is placed there is nothing to update, so the views are not built.
        if (ids.length > 0) {
            manager.updateAppWidget(ids, buildViews(context));
        }
    }

    private static RemoteViews buildViews(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.recharge_widget_4x1);
        // The text and its colour are set in code, so every update resets them.
        views.setTextViewText(R.id.widget_text, context.getString(R.string.yyw_widget_refresh));
        views.setTextColor(R.id.widget_text, Color.WHITE);
        Intent intent = new Intent(context, WidgetPolytechnicActivity.class).setAction(ACTION_UPDATE);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every build reuse one PendingIntent and
        // replace its intent, rather than add another one.
        views.setOnClickPendingIntent(R.id.widget_text,
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        return views;
    }
}
