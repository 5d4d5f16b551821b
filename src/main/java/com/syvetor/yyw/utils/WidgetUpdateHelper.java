/*
 * Refreshes every placed 4x1 widget with the application context, so callers need no Context.
 */
package com.syvetor.yyw.utils;

import com.syvetor.basis.utils.AppContext;
import com.syvetor.yyw.deskcomponent.RechargeAppWidgetProvider4x1;

public class WidgetUpdateHelper {
    public static void refresh() {
        RechargeAppWidgetProvider4x1.refresh(AppContext.getContext());
    }
}
