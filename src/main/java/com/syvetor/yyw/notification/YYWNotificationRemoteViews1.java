/*
 * Builds the RemoteViews for a custom notification with three buttons. Each button gets a
 * PendingIntent that starts YYWNotificationPolytechnicActivity with its own action, which picks
 * the branch run there. A bottom padding view is set to 8 or 0 depending on whether the display
 * has a notch. refreshPadding reapplies that rule and then signals its callback.
 */
package com.syvetor.yyw.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.syvetor.basis.utils.AppContext;
import com.syvetor.basis.utils.DisplayHelper;
import com.syvetor.vipgift.StringDecoder;
import com.syvetor.yyw.R;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class YYWNotificationRemoteViews1 extends IYYWNotificationRemoteViews {

    final static String keyFirstAction = StringDecoder.decode(new byte[]{}, new byte[]{});
    final static String keySecondAction = StringDecoder.decode(new byte[]{}, new byte[]{});
    final static String keyThirdAction = StringDecoder.decode(new byte[]{}, new byte[]{});

    public YYWNotificationRemoteViews1(Context context) {
        super(context.getPackageName(), R.layout.hh_yyw_notification_view_1);

        // The intent is explicit, aimed at the dispatcher activity, and the action carries the
        // button's meaning. The request code is a string's hashCode, so distinct strings give each
        // button its own PendingIntent slot. FLAG_UPDATE_CURRENT reuses a matching existing
        // PendingIntent and updates its extras.
        Intent i = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        i.setClass(AppContext.getContext(), YYWNotificationPolytechnicActivity.class);
        int requestCode = StringDecoder.decode(new byte[]{}, new byte[]{}).hashCode();
        // The push auto-track hooks wrap getActivity, one before and one after, so click tracking
        // sees both the intent and the resulting PendingIntent with the same code and flags.
        PushAutoTrackHelper.hookIntentGetActivity(context, requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pIntent = PendingIntent.getActivity(context, requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pIntent, context, requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.iv_l_btn, pIntent);

        // Middle button, built the same way as the left one with its own action and request code.
        Intent i2 = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        i2.setClass(AppContext.getContext(), YYWNotificationPolytechnicActivity.class);
        int requestCode2 = StringDecoder.decode(new byte[]{}, new byte[]{}).hashCode();
        PushAutoTrackHelper.hookIntentGetActivity(context, requestCode2, i2, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pIntent2 = PendingIntent.getActivity(context, requestCode2, i2, PendingIntent.FLAG_UPDATE_CURRENT);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pIntent2, context, requestCode2, i2, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.iv_m_btn, pIntent2);

        // Right button, built the same way with its own action and request code.
        Intent i3 = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        i3.setClass(AppContext.getContext(), YYWNotificationPolytechnicActivity.class);
        int requestCode3 = StringDecoder.decode(new byte[]{}, new byte[]{}).hashCode();
        PushAutoTrackHelper.hookIntentGetActivity(context, requestCode3, i3, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pIntent3 = PendingIntent.getActivity(context, requestCode3, i3, PendingIntent.FLAG_UPDATE_CURRENT);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pIntent3, context, requestCode3, i3, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.iv_r_btn, pIntent3);

        if (DisplayHelper.hasNotch()) {
            // setInt calls a named int setter on the b_padding view when the views are applied.
            // The value is 8 with a notch and 0 without.
            setInt(R.id.b_padding, StringDecoder.decode(new byte[]{}, new byte[]{}), 8);
        } else {
            setInt(R.id.b_padding, StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
        }
    }

    @Override
    public void refreshPadding(com.syvetor.basis.callback.Callback<String> padding) {
        // setInt only records an action on these views. The visible notification changes only
        // after the views are applied again.
        if (DisplayHelper.hasNotch()) {
            setInt(R.id.b_padding, StringDecoder.decode(new byte[]{}, new byte[]{}), 8);
        } else {
            setInt(R.id.b_padding, StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
        }

        // The callback fires with an empty string once the padding action has been recorded.
        padding.onResult("");
    }
}
