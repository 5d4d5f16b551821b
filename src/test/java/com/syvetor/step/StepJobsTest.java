/*
 * Robolectric tests for the step module feed fake step-counter events into the main page, call the
 * static permission helpers with recording callbacks, and click the buttons of the two location
 * dialogs. Each callback appends a word to the shared calls list. The assertions compare the
 * list's string form, so they check both the order and the number of callbacks. A helper that
 * starts a page is driven by taking the next started intent from the application shadow and
 * building that activity, which runs its lifecycle on the main looper.
 */
package com.syvetor.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import com.syvetor.basis.utils.PreferenceUtils;
import com.syvetor.main.MainActivity;
import com.syvetor.step.location.dialog.WeatherAgainPermissionDialog;
import com.syvetor.step.location.dialog.WeatherRequestPermissionDialog;
import com.syvetor.step.permission.BodySensorsCheckPermissionActivity;
import com.syvetor.step.permission.LocationPermissionActivity;
import com.syvetor.step.permission.MustCheckPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StepJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test and
     * fills in call order.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Idles the main looper first so that a start posted by a helper has reached the shadow before
     * it is read; returns null when no activity was started.
     */
    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void stepCounterSensorReachesTheStepPage() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sm);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        // The sensor is added before the page is set up, so the page can find a step counter when
        // it registers its listener.
        shadow.addSensor(sensor);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = controller.get();
        // the first value (steps since boot) is the start; a smaller one means the phone restarted
        for (float counter : new float[] {100, 130, 10}) {
            shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                    .setValues(new float[] {counter}).setTimestamp(1).build());
        }
        // The expected 40 is 30 for the rise from 100 to 130, plus 10 counted afresh after the
        // drop to 10.
        assertEquals("40", text(activity, R.id.tv_step));
        assertEquals("40", text(activity, R.id.total_step));
        assertEquals("0", text(activity, R.id.total_day));

        // The view is kept before destroy so its text can still be read once the page is gone.
        TextView step = activity.findViewById(R.id.tv_step);
        controller.destroy();
        // An event after destroy must leave the text at 40: the destroyed page no longer updates
        // its views.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[] {50}).setTimestamp(2).build());
        assertEquals("40", step.getText().toString());
    }

    @Test
    public void bodySensorsPermissionWithEmptyListIsGranted() {
        // The callback is expected to run before this call returns and without any page being
        // started, as the null from nextStarted shows.
        BodySensorsCheckPermissionActivity.requestBodySensorsPermission(new BodySensorsCheckPermissionActivity.PermissionCallback() {
            @Override public void onGranted() { calls.add("granted"); }
            @Override public void onDenied() { calls.add("denied"); }
        });
        assertEquals("[granted]", calls.toString());
        assertNull(nextStarted());
    }

    @Test
    public void locationPermissionWithEmptyListIsGranted() {
        // Unlike the body-sensors helper, this one starts its page, and the grant is recorded when
        // that page is built and finishes itself.
        LocationPermissionActivity.checkPermission(true, new LocationPermissionActivity.LocationPermissionCallback() {
            @Override public void onGranted() { calls.add("granted"); }
            @Override public void onDenied() { calls.add("denied"); }
        });
        Activity activity = Robolectric.buildActivity(LocationPermissionActivity.class, nextStarted()).setup().get();
        assertEquals("[granted]", calls.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void locationDialogsHandTheirButtonsToTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog request = new WeatherRequestPermissionDialog(activity, new WeatherRequestPermissionDialog.RequestPermissionListener() {
            @Override public void onConfirm() { calls.add("request confirm"); }
            @Override public void onCancel() { calls.add("request cancel"); }
        });
        AlertDialog again = new WeatherAgainPermissionDialog(activity, false, new WeatherAgainPermissionDialog.AgainPermissionListener() {
            @Override public void onConfirm() { calls.add("again confirm"); }
            @Override public void onCancel() { calls.add("again cancel"); }
        });
        // show() comes before every click because getButton returns null until the dialog has been
        // shown, and a previous click may have closed it; idling lets any posted dismissal run.
        for (AlertDialog dialog : new AlertDialog[] {request, again}) {
            for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                dialog.show();
                dialog.getButton(button).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // For both dialogs the positive button maps to confirm and the negative one to cancel, in
        // click order.
        assertEquals("[request confirm, request cancel, again confirm, again cancel]", calls.toString());
    }

    @Test
    public void mustCheckPermissionIsDeniedForADayAfterADenial() {
        PreferenceUtils prefs = PreferenceUtils.getInstance(app);
        // One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
        long day = 24 * 60 * 60 * 1000L;
        // The two cases straddle the one-day limit by a minute: a denial 23h59m ago must still be
        // denied, and one 24h01m ago must be granted.
        for (long deniedAgo : new long[] {day - 60_000, day + 60_000}) {
            prefs.putLong("", System.currentTimeMillis() - deniedAgo);
            // Committed so the stored denial time is persisted before the page reads it.
            prefs.commit();
            MustCheckPermissionActivity.checkPermission(new MustCheckPermissionActivity.PermissionCallback() {
                @Override public void onChecking() { calls.add("checking"); }
                @Override public void onGranted() { calls.add("granted"); }
                @Override public void onDenied() { calls.add("denied"); }
            });
            // In both cases the page finishes itself once it has answered.
            assertTrue(Robolectric.buildActivity(MustCheckPermissionActivity.class, nextStarted()).setup().get().isFinishing());
        }
        // Each round reports onChecking first, then the verdict.
        assertEquals("[checking, denied, checking, granted]", calls.toString());
    }
}
