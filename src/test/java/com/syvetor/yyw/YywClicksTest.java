/*
 * Robolectric tests follow clicks from a notification, a home-screen widget and a shortcut through
 * the trampoline pages and the splash page to the page finally opened. They also cover the
 * foreground service, the transparent page and the overlay permission page. The static launch
 * flags are cleared before each test because several tests assert on them. Started activities are
 * read one at a time from the application shadow, in start order. Work that runs on a worker
 * thread is awaited by polling while the main looper is idled, and EventBus delivers widget
 * refresh events to this test.
 */
package com.syvetor.yyw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.syvetor.basis.utils.PreferenceHelper;
import com.syvetor.main.MainActivity;
import com.syvetor.yyw.activity.ShowSplashScreenActivity;
import com.syvetor.yyw.activity.YYWTransparentActivity;
import com.syvetor.yyw.deskcomponent.BaseAppWidgetProvider;
import com.syvetor.yyw.deskcomponent.RechargeAppWidgetProvider4x1;
import com.syvetor.yyw.deskcomponent.WidgetPolytechnicActivity;
import com.syvetor.yyw.event.WidgetRefreshEvent;
import com.syvetor.yyw.launch.LaunchFlags;
import com.syvetor.yyw.manager.TaskManager;
import com.syvetor.yyw.notification.NotificationHelper;
import com.syvetor.yyw.notification.YYWNotificationPolytechnicActivity;
import com.syvetor.yyw.notification.YYWNotificationRemoteViews1;
import com.syvetor.yyw.permission.CanDrawOverlaysPermissionActivity;
import com.syvetor.yyw.service.HBService;
import com.syvetor.yyw.shortcut.ShortcutPolytechnicActivity;
import com.syvetor.yyw.shortcut.UninstallActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The clicks from outside the app (notification, widget, shortcut) and the pages they go through. */
@RunWith(RobolectricTestRunner.class)
public class YywClicksTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Receives WidgetRefreshEvent instances while the test is subscribed.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void clearFlags() {
        // These statics outlive a test, so a value left by one test could decide the asserts of
        // the next.
        LaunchFlags.source = LaunchFlags.launchFlag = LaunchFlags.pendingRoute = null;
    }

    @Subscribe
    public void onEvent(WidgetRefreshEvent event) {
        events.add(event);
    }

    /**
     * Each call consumes one started intent; it returns null when none is left.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    // Idles the main looper until the condition holds (the dispatches run on a worker thread).
    private void await(BooleanSupplier condition) throws InterruptedException {
        boolean held = false;
        // At most 200 rounds with a 20 ms sleep each, about 4 seconds; the assignment inside the
        // loop condition keeps the last checked result for the final assert.
        for (int i = 0; i < 200 && !(held = condition.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(held);
    }

    private Intent awaitStarted() throws InterruptedException {
        // The one-slot array lets the lambda keep the intent it consumed, because next() removes
        // it from the shadow.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = next()) != null);
        return started[0];
    }

    // Shows the splash page of the intent; its callback runs on resume.
    private void showSplash(Intent splash) {
        assertEquals(ShowSplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        // setup() runs the page through resume, and the page must have finished by then.
        assertTrue(Robolectric.buildActivity(ShowSplashScreenActivity.class, splash).setup().get().isFinishing());
    }

    @Test
    public void serviceShowsTheForegroundNotificationOnce() {
        // The second call at the end of the test must start nothing, because the service is
        // already running.
        HBService.startIfNotRunning();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(HBService.class.getName(), start.getComponent().getClassName());

        // startCommand(0, 1) delivers the start with flags 0 and start id 1, after which the
        // service has put up its foreground notification.
        HBService service = Robolectric.buildService(HBService.class, start).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        String channel = NotificationHelper.getInstance().getConfig().key;
        assertTrue(notification.contentView instanceof YYWNotificationRemoteViews1);
        // The notification's RemoteViews are applied to a fresh copy of the layout so that the
        // click listeners can be checked on real views.
        View shown = LayoutInflater.from(app).inflate(R.layout.hh_yyw_notification_view_1, null);
        try {
            notification.contentView.reapply(app, shown);
        } catch (RemoteViews.ActionException hiddenPaddingMethod) {
            // the clicks are set before the padding, whose method name is hidden
        }
        for (int button : new int[]{R.id.iv_l_btn, R.id.iv_m_btn, R.id.iv_r_btn}) {
            assertTrue(shown.findViewById(button).hasOnClickListeners());
        }
        // The notification's channel must be the one named by the config key, and that channel
        // must exist in the notification manager.
        assertEquals(channel, notification.getChannelId());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(channel));

        HBService.startIfNotRunning();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void notificationClickShowsSplashThenOpensTheApp() throws Exception {
        // cold start: nothing else alive, the action "" takes the first branch
        Intent click = new Intent("").setClass(app, YYWNotificationPolytechnicActivity.class);
        // The trampoline page finishes in onCreate once it has started the splash.
        assertTrue(Robolectric.buildActivity(YYWNotificationPolytechnicActivity.class, click).create().get().isFinishing());
        showSplash(next());
        assertEquals("", LaunchFlags.launchFlag);
        // After the splash callback has run, the main page is started.
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());

        // warm start with the main page in front: nothing more is opened
        Robolectric.buildActivity(MainActivity.class).setup();
        // With MainActivity already resumed, the same click shows only the splash.
        Robolectric.buildActivity(YYWNotificationPolytechnicActivity.class, click).create();
        showSplash(next());
        assertNull(next());
    }

    @Test
    public void widgetClickRefreshesWidgetsOrOpensTheApp() throws Exception {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Binds widget id 7 to the 4x1 provider so that the update has a widget to refresh.
        shadowOf(widgets).bindAppWidgetId(7, new ComponentName(app, RechargeAppWidgetProvider4x1.class));
        EventBus.getDefault().register(this);
        try {
            Intent update = new Intent(app, WidgetPolytechnicActivity.class).setAction(BaseAppWidgetProvider.ACTION_UPDATE);
            ActivityController<WidgetPolytechnicActivity> page = Robolectric.buildActivity(WidgetPolytechnicActivity.class, update).create();
            // On the update action the page finishes at once while the refresh goes on in the
            // background.
            assertTrue(page.get().isFinishing());
            // the config load at the end raises the task count
            await(() -> PreferenceHelper.getInstance(app).getLong(TaskManager.KEY_TASK_COUNT, 0) == 1);
            page.destroy();
            // Exactly one refresh event was posted.
            assertEquals(1, events.size());
            TextView view = (TextView) shadowOf(widgets).getViewFor(7);
            // The bound widget now shows the refresh text.
            assertEquals(app.getString(R.string.yyw_widget_refresh), view.getText().toString());
        } finally {
            EventBus.getDefault().unregister(this);
        }

        // Any other action starts the main page from a worker thread, so the start is awaited, and
        // the launch is flagged as coming from a widget.
        Robolectric.buildActivity(WidgetPolytechnicActivity.class, new Intent("")).create();
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("", LaunchFlags.source);
        assertTrue(WidgetPolytechnicActivity.launchAppByClickWidget);
    }

    @Test
    public void shortcutClickShowsSplashThenTheUninstallPage() throws Exception {
        Robolectric.buildActivity(ShortcutPolytechnicActivity.class, new Intent("")).create();
        // The splash is started from a worker thread, so its intent is awaited before the
        // uninstall page is read.
        showSplash(awaitStarted());
        Intent page = next();
        assertEquals(UninstallActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("", page.getStringExtra(UninstallActivity.UNINSTALL_ENTER_TYPE));
        assertEquals("", LaunchFlags.pendingRoute);
        assertTrue(ShortcutPolytechnicActivity.launchAppByShortcut);
        // A launch from the shortcut turns the ad-page flag off.
        assertFalse(ShortcutPolytechnicActivity.isNeedLaunchAdPage);
    }

    @Test
    public void splashRunsAPendingCallbackFirstThenItsOwnOnResume() {
        // The resumed UninstallActivity only serves as the host that starts the splash.
        Activity host = Robolectric.buildActivity(UninstallActivity.class).setup().get();
        List<String> ran = new ArrayList<>();
        ShowSplashScreenActivity.start(host, () -> ran.add("first"));
        ShowSplashScreenActivity.start(host, () -> ran.add("second"));
        // The second start ran the still pending first callback at once; the second one waits for
        // the splash to resume.
        assertEquals(List.of("first"), ran);
        // Discards the intent of the first start, so the splash built next is the one from the
        // second start.
        next();
        showSplash(next());
        assertEquals(List.of("first", "second"), ran);
    }

    @Test
    public void transparentPageGetsTypeInjectedAndCloses() {
        Intent intent = new Intent(app, YYWTransparentActivity.class).putExtra("", "live");
        YYWTransparentActivity page = Robolectric.buildActivity(YYWTransparentActivity.class, intent).create().get();
        // The page's type field holds the extra exactly as sent.
        assertEquals("live", page.type);
        assertTrue(page.isFinishing());
        // the expected type is "" and an empty type never matches: the launcher is not started
        assertNull(next());
    }

    @Test
    public void overlayPermissionAnswersFromSettings() {
        List<String> answers = new ArrayList<>();
        CanDrawOverlaysPermissionActivity.PermissionCallback callback = new CanDrawOverlaysPermissionActivity.PermissionCallback() {
            public void onGranted() { answers.add("granted"); }
            public void onDenied() { answers.add("denied"); }
        };
        for (boolean canDraw : new boolean[]{true, false}) {
            // ShadowSettings decides what Settings.canDrawOverlays reports to the page.
            ShadowSettings.setCanDrawOverlays(canDraw);
            CanDrawOverlaysPermissionActivity.checkPermission(callback);
            Activity page = Robolectric.buildActivity(CanDrawOverlaysPermissionActivity.class, next()).create().get();
            ShadowActivity.IntentForResult settings = shadowOf(page).getNextStartedActivityForResult();
            assertEquals("", settings.intent.getAction());
            // Both rounds return RESULT_CANCELED yet give different answers, so the answer follows
            // the overlay setting, not the result code.
            shadowOf(page).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
            assertTrue(page.isFinishing());
        }
        // a page restored with no caller left
        Activity restored = Robolectric.buildActivity(CanDrawOverlaysPermissionActivity.class).create().get();
        shadowOf(restored).receiveResult(shadowOf(restored).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(restored.isFinishing());
        assertEquals(List.of("granted", "denied"), answers);
    }
}
