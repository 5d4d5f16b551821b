/*
 * Registers one broadcast receiver for screen on and screen off on the given context and forwards
 * each event to a single listener. A flag guards register and unregister, so a second register or
 * an unregister without a register does nothing. The listener can be set or replaced at any time;
 * events that arrive with no listener are dropped.
 */
package com.syvetor.basis.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

// Tells its listener when the screen turns on or off.
public class ScreenStateMonitor {
    public interface Listener {
        void onScreenOn();

        void onScreenOff();
    }

    private final Context context;
    private Listener listener;
    private boolean registered;

    /**
     * Screen on and off broadcasts reach only receivers registered at run time, as this one is
     * through register.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checked per event, since the listener may be set after registering or set back to
            // null.
            if (listener == null) {
                return;
            }
            String action = intent.getAction();
            // Any other action is ignored.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                listener.onScreenOff();
            }
        }
    };

    public ScreenStateMonitor(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void register() {
        // Skipping a second registration means one unregister always stops all events.
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    public void unregister() {
        if (!registered) {
            return;
        }
        // unregisterReceiver throws for a receiver that is not registered, hence the flag check
        // above.
        context.unregisterReceiver(receiver);
        registered = false;
    }
}
