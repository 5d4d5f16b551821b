package com.syvetor.basis.statistics;

import android.util.Log;

// Events are only logged on the device: there is no statistics server here.
public class EventReporter {
    private static final String TAG = "EventReporter";
    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void report(String event) {
        Log.i(TAG, "event: " + event);
    }
}
