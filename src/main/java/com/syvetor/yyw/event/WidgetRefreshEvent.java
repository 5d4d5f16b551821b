package com.syvetor.yyw.event;

/**
 * Posted on EventBus when a widget click asks for the widgets to be refreshed.
 */
public class WidgetRefreshEvent {
}
