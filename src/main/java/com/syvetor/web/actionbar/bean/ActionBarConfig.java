/*
 * Mutable holder for an action bar's icon string and a list of items to hide, with plain getters
 * and setters and no validation.
 */
package com.syvetor.web.actionbar.bean;

import java.util.ArrayList;

public class ActionBarConfig {
    private String icon; //action bar icon
    private ArrayList<ActionBarHideItem> hideList;  //action bar items to hide

    public String getIcon() {
        return icon;
    }

    public void setHideList(ArrayList<ActionBarHideItem> hideList) {
        this.hideList = hideList;
    }

    /**
     * Returns null until setHideList is called, since the field has no initializer.
     */
    public ArrayList<ActionBarHideItem> getHideList() {
        return hideList;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
