/*
 * Plain holder of three public text fields, with no behaviour.
 */
package com.syvetor.yyw.notification.text;

public class TextBundle {
    public String primaryText;
    public String secondaryText;
    public String tertiaryText;
}
