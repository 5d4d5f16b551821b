package com.syvetor.yyw.stats;

import com.syvetor.basis.statistics.EventReporter;

/**
 * Widget statistics: a widget refresh stays pending until the app is launched from a widget.
 */
public class WidgetStats {
    private static volatile boolean pending;

    public static void setPending(boolean value) {
        pending = value;
    }

    public static void markLaunched() {
        EventReporter.getInstance().report(pending ? "widget_launch_after_refresh" : "widget_launch");
        pending = false;
    }
}
