/*
 * Every public method reports one JSON object with the fields name, type and value, built by
 * report. For example, trackServiceStart(3) reports {"name":"service_start","type":3,"value":""}.
 */
package com.syvetor.yyw.launch;

import com.syvetor.basis.statistics.EventReporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launch statistics, handed on to the app's event reporter.
 */
public class StatisticsTracker {

    public static void track(int type, String value) {
        report("track", type, value);
    }

    public static void trackServiceStart(int type) {
        report("service_start", type, "");
    }

    public static void trackForegroundStart(int type) {
        report("foreground_start", type, "");
    }

    public static void trackEvent(int type, String value) {
        report("event", type, value);
    }

    private static void report(String name, int type, String value) {
        JSONObject event = new JSONObject();
        try {
            event.put("name", name);
            event.put("type", type);
            event.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReporter.getInstance().report(event.toString());
    }
}
