package com.syvetor.yyw.launch;

import com.syvetor.basis.statistics.EventReporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Events of a cold start, handed on to the app's event reporter.
 */
public class ColdStartHelper {

    // A cold start from a notification click
    public static void prepare() {
        recordEvent("cold_start");
    }

    // A cold start from the overlay notification
    public static void prepareOverlay() {
        recordEvent("cold_start_overlay");
    }

    public static void recordEvent(String event) {
        EventReporter.getInstance().report(event);
    }

    public static void reportEvent(String key, String value) {
        JSONObject event = new JSONObject();
        try {
            event.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReporter.getInstance().report(event.toString());
    }
}
