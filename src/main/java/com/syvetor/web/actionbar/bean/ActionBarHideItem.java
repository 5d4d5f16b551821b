package com.syvetor.web.actionbar.bean;

/**
 * An action bar item to hide, as listed in ActionBarConfig.
 */
public class ActionBarHideItem {
}
