/*
 * Sensor registration follows the listeners: the first added listener registers the step-counter
 * sensor, and removing the last one unregisters it. Each sensor event runs onCounter, which reads
 * the last raw value and stored day from PreferenceHelper, stages the new counts and applies them
 * in one batch. It then tells every listener today's count and the data callback the total and the
 * days since first use. The rest of the app reaches one instance through the static manager.
 */
package com.syvetor.step.step;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.syvetor.basis.utils.AppContext;
import com.syvetor.basis.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Counts steps from the step-counter sensor while someone listens. The sensor gives the steps since boot,
 * so each event adds its difference to the last value seen; today's steps, the total and the first day
 * are kept in preferences.
 */
public class StepCounterService {
    /**
     * Its getService creates the service on the first call and returns that same one afterwards.
     */
    public static final StepCounterManager manager = new StepCounterManager();

    private static final String KEY_LAST_COUNTER = "step_last_counter";
    private static final String KEY_DAY = "step_day";
    private static final String KEY_TODAY = "step_today";
    private static final String KEY_TOTAL = "step_total";
    private static final String KEY_FIRST_DAY = "step_first_day";
    /**
     * One day in milliseconds, used to turn a local time into a day number.
     */
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    /**
     * Null and duplicates are refused, so each listener hears each event once.
     */
    private final List<OnStepCounterListener> stepListeners = new ArrayList<>();
    private DataCallback dataCallback;
    /**
     * Non-null exactly while the sensor listener is registered, so the add and remove methods use
     * it as that flag.
     */
    private SensorManager sensorManager;

    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // values[0] holds steps since boot as a float; the cast drops any fraction.
            onCounter((long) event.values[0]);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public void addStepListener(OnStepCounterListener listener) {
        if (listener == null || stepListeners.contains(listener)) {
            return;
        }
        stepListeners.add(listener);
        // Only the first listener registers. With no step counter, or a failed registration,
        // sensorManager stays null and the next add tries again.
        if (sensorManager == null) {
            SensorManager sm = (SensorManager) AppContext.getContext().getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            if (sensor != null && sm.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL)) {
                sensorManager = sm;
            }
        }
    }

    public void removeStepListener(OnStepCounterListener listener) {
        stepListeners.remove(listener);
        // The sensor is released once the last listener is gone; removing an unknown listener
        // changes nothing else.
        if (stepListeners.isEmpty() && sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
            sensorManager = null;
        }
    }

    public void setDataCallback(DataCallback dataCallback) {
        // Only one callback is kept: a new one replaces the old, and null stops the data updates.
        this.dataCallback = dataCallback;
    }

    private void onCounter(long counter) {
        PreferenceHelper prefs = PreferenceHelper.getInstance(AppContext.getContext());
        long now = System.currentTimeMillis();
        // Local day number: shift the UTC time by the zone's offset at that moment, then divide.
        // Example: now 86,400,000 with offset -3,600,000 gives 82,800,000 / 86,400,000 = day 0.
        long day = (now + TimeZone.getDefault().getOffset(now)) / DAY_MS;
        long last = prefs.getLong(KEY_LAST_COUNTER, -1);
        // the first value only sets the start; a smaller value means the device restarted
        long delta = last < 0 ? 0 : (counter >= last ? counter - last : counter);
        // The first event fixes the first day; it is stored with the other values below.
        long firstDay = prefs.getLong(KEY_FIRST_DAY, -1);
        if (firstDay < 0) {
            firstDay = day;
        }
        // KEY_DAY defaults to today, so the first event adds to a zero count. On a new day the old
        // count is dropped: stored day 5 with 500 steps, then an event on day 6 with delta 20,
        // gives 20.
        long today = prefs.getLong(KEY_DAY, day) == day ? prefs.getLong(KEY_TODAY, 0) + delta : delta;
        // The total never resets, across days or reboots.
        long total = prefs.getLong(KEY_TOTAL, 0) + delta;
        // All five values go into one editor. apply updates the in-memory values at once, so the
        // next event reads this counter as the last one even before the file is written.
        prefs.putLong(KEY_LAST_COUNTER, counter);
        prefs.putLong(KEY_DAY, day);
        prefs.putLong(KEY_TODAY, today);
        prefs.putLong(KEY_TOTAL, total);
        prefs.putLong(KEY_FIRST_DAY, firstDay);
        prefs.apply();

        // Iterating a copy lets a listener remove itself during the loop without a
        // ConcurrentModificationException.
        for (OnStepCounterListener listener : new ArrayList<>(stepListeners)) {
            listener.onStepChange(today);
        }
        if (dataCallback != null) {
            // Days since first use, 0 on the first day; first day 5 and today 12 give 7.
            dataCallback.onDataChange(new StepServiceData(total, (int) (day - firstDay)));
        }
    }

    public static class StepCounterManager {
        private StepCounterService service;

        public StepCounterService getService() {
            if (service == null) {
                service = new StepCounterService();
            }
            return service;
        }
    }

    public interface OnStepCounterListener {
        void onStepChange(long step);
    }

    public interface DataCallback {
        void onDataChange(StepServiceData serviceData);
    }
}
