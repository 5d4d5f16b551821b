/*
 * Turns a home-screen widget click into app actions, then closes itself at once. onCreate passes
 * the work to ThreadHelper.execute and calls finish() without waiting for it. That work branches
 * on the intent action. The update action refreshes widget state. The other actions set static
 * launch flags, decide whether this is a cold start, and ask AdLaunchHelper to load an ad. When
 * the ad callback fires, it sets LaunchFlags.source and, unless the router blocks the action, may
 * report an event and open the app or a routed page. Every run then loads AppConfig and bumps the
 * task counter on success.
 */
package com.syvetor.yyw.deskcomponent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.llLLI;
import com.syvetor.basis.base.activity.BaseActivity;
import com.syvetor.basis.callback.ResultCallback;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.basis.statistics.EventReporter;
import com.syvetor.basis.utils.ActivityLifecycleHelper;
import com.syvetor.basis.utils.ActivityNavigator;
import com.syvetor.basis.utils.AppContext;
import com.syvetor.basis.utils.thread.ThreadHelper;
import com.syvetor.vipgift.ObfuscatedStrings;
import com.syvetor.yyw.config.AppConfig;
import com.syvetor.yyw.event.WidgetRefreshEvent;
import com.syvetor.yyw.launch.LaunchFlags;
import com.syvetor.yyw.launch.SplashStateHolder;
import com.syvetor.yyw.manager.TaskManager;
import com.syvetor.yyw.stats.WidgetStats;
import com.syvetor.yyw.utils.AdLaunchHelper;
import com.syvetor.yyw.utils.NotchHelper;
import com.syvetor.yyw.utils.WidgetUpdateHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetPolytechnicActivity extends BaseActivity {

    /**
     * Static, so it outlives this short-lived activity and is read by other code. Every branch
     * except the update branch sets it to false.
     */
    public static boolean needHotStartAdPage;
    /**
     * Static flag set to true by each branch that loads an ad. The update and scan branches leave
     * it unchanged.
     */
    public static boolean launchAppByClickWidget;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers with the lifecycle helper before the background work starts, while the
        // activity is still alive.
        ActivityLifecycleHelper.register(this);

        // The lambda still reads getIntent() and uses this, for the cold-start check and the scan
        // launch, even though finish() below may already have run.
        ThreadHelper.execute(() -> {
            // Dispatch the widget click by the intent's action
            if (getIntent() != null) {
                String action = getIntent().getAction();
                // An else-if chain matched on the action, so only the first equal string is
                // handled. A null action never matches, and execution skips straight to the config
                // load.
                if (BaseAppWidgetProvider.ACTION_UPDATE.equals(action)) {
                    ObfuscatedStrings.decode(new byte[]{}, new byte[]{});
                    ObfuscatedStrings.decode(new byte[]{}, new byte[]{});
                    // The update action does not load an ad. It only broadcasts a refresh, updates
                    // the widgets and marks the launch as widget-driven for the splash and stats
                    // holders.
                    EventBus.getDefault().post(new WidgetRefreshEvent());
                    WidgetUpdateHelper.refresh();
                    SplashStateHolder.setLaunchedFromWidget(true);
                    WidgetStats.setPending(true);
                } else if (ObfuscatedStrings.decode(new byte[]{}, new byte[]{}).equals(action)) {
                    ObfuscatedStrings.decode(new byte[]{}, new byte[]{});
                    ObfuscatedStrings.decode(new byte[]{}, new byte[]{});
                    needHotStartAdPage = false;
                    launchAppByClickWidget = true;
                    // Captured once as final, so the ad callback and openAdPageInternal see the
                    // value from click time, not a later one.
                    final boolean coldStartUp = isColdStartUp();
                    AdLaunchHelper.INSTANCE.loadAd(coldStartUp, new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            // Runs only after the ad load reports back, whatever the Boolean
                            // result is. The result is never inspected.
                            WidgetStats.markLaunched();
                            // Redraws the 4x1 widget with the application context, because this
                            // activity is finishing.
                            RechargeAppWidgetProvider4x1.refresh(AppContext.getContext());
                            uesWXDo(() -> {
                                LaunchFlags.source = ObfuscatedStrings.decode(new byte[]{}, new byte[]{});
                                ComponentManager.Registry registry = ComponentManager.REGISTRY;
                                // The router can veto the action. When it does, LaunchFlags.source
                                // is still set, but no page is opened.
                                if (!registry.getComponents().getRouter().isBlocked(action)) {
                                    openAdPageInternal(coldStartUp);
                                }
                            });
                        }
                    });
                } else if (ObfuscatedStrings.decode(new byte[]{}, new byte[]{}).equals(action)) {
                    ObfuscatedStrings.decode(new byte[]{}, new byte[]{});
                    ObfuscatedStrings.decode(new byte[]{}, new byte[]{});
                    needHotStartAdPage = false;
                    // The scan branch opens the other app directly, with no ad load and no
                    // cold-start check.
                    goToScanPage(WidgetPolytechnicActivity.this);
                } else if (ObfuscatedStrings.decode(new byte[]{}, new byte[]{}).equals(action)) {
                    ObfuscatedStrings.decode(new byte[]{}, new byte[]{});
                    ObfuscatedStrings.decode(new byte[]{}, new byte[]{});
                    needHotStartAdPage = false;
                    launchAppByClickWidget = true;
                    final boolean coldStartUp = isColdStartUp();
                    AdLaunchHelper.INSTANCE.loadAd(coldStartUp, new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            uesWXDo(() -> {
                                LaunchFlags.source = ObfuscatedStrings.decode(new byte[]{}, new byte[]{});
                                ComponentManager.Registry registry = ComponentManager.REGISTRY;
                                if (!registry.getComponents().getRouter().isBlocked(action)) {
                                    // The event report is sent before the app or route is opened.
                                    // Both run only when the router allows the action.
                                    goToBigWheel();
                                    openAdPageInternal(coldStartUp);
                                }
                            });
                        }
                    });
                } else if (ObfuscatedStrings.decode(new byte[]{}, new byte[]{}).equals(action)) {
                    ObfuscatedStrings.decode(new byte[]{}, new byte[]{});
                    ObfuscatedStrings.decode(new byte[]{}, new byte[]{});
                    needHotStartAdPage = false;
                    launchAppByClickWidget = true;
                    final boolean coldStartUp = isColdStartUp();
                    AdLaunchHelper.INSTANCE.loadAd(coldStartUp, new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            uesWXDo(() -> {
                                LaunchFlags.source = ObfuscatedStrings.decode(new byte[]{}, new byte[]{});
                                ComponentManager.Registry registry = ComponentManager.REGISTRY;
                                if (!registry.getComponents().getRouter().isBlocked(action)) {
                                    goToGetRedPocket();
                                    openAdPageInternal(coldStartUp);
                                }
                            });
                        }
                    });
                } else if (ObfuscatedStrings.decode(new byte[]{}, new byte[]{}).equals(action)) {
                    ObfuscatedStrings.decode(new byte[]{}, new byte[]{});
                    ObfuscatedStrings.decode(new byte[]{}, new byte[]{});
                    needHotStartAdPage = false;
                    launchAppByClickWidget = true;
                    AdLaunchHelper adLaunchHelper = AdLaunchHelper.INSTANCE;
                    // This branch asks AdLaunchHelper for the cold-start decision instead of using
                    // the local isColdStartUp, and it never calls openAdPageInternal.
                    final boolean coldStartUp = adLaunchHelper.isColdStartUp(WidgetPolytechnicActivity.this);
                    adLaunchHelper.loadAd(coldStartUp, new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            uesWXDo(() -> {
                                LaunchFlags.source = ObfuscatedStrings.decode(new byte[]{}, new byte[]{});
                                ComponentManager.Registry registry = ComponentManager.REGISTRY;
                                if (!registry.getComponents().getRouter().isBlocked(action)) {
                                    // Sets the NotchHelper state instead of navigating. A hot
                                    // start with the target activity on top gives (false, false).
                                    // A hot start with any other activity on top gives (true,
                                    // false). A cold start gives (false, false).
                                    if (!coldStartUp) {
                                        if (registry.getComponents().getProvider().isTargetActivity(ActivityUtils.getTopActivity())) {
                                            NotchHelper.INSTANCE.setState(false, false);
                                        } else {
                                            NotchHelper.INSTANCE.setState(true, false);
                                        }
                                    } else {
                                        NotchHelper.INSTANCE.setState(false, false);
                                    }
                                }
                            });
                        }
                    });
                } else if (ObfuscatedStrings.decode(new byte[]{}, new byte[]{}).equals(action)) {
                    ObfuscatedStrings.decode(new byte[]{}, new byte[]{});
                    ObfuscatedStrings.decode(new byte[]{}, new byte[]{});
                    needHotStartAdPage = false;
                    launchAppByClickWidget = true;
                    final boolean coldStartUp = isColdStartUp();
                    AdLaunchHelper.INSTANCE.loadAd(coldStartUp, new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            uesWXDo(() -> {
                                LaunchFlags.source = ObfuscatedStrings.decode(new byte[]{}, new byte[]{});
                                ComponentManager.Registry registry = ComponentManager.REGISTRY;
                                if (!registry.getComponents().getRouter().isBlocked(action)) {
                                    goToGetRedPocket();
                                    openAdPageInternal(coldStartUp);
                                }
                            });
                        }
                    });
                } else if (ObfuscatedStrings.decode(new byte[]{}, new byte[]{}).equals(action)) {
                    ObfuscatedStrings.decode(new byte[]{}, new byte[]{});
                    ObfuscatedStrings.decode(new byte[]{}, new byte[]{});
                    needHotStartAdPage = false;
                    launchAppByClickWidget = true;
                    final boolean coldStartUp = isColdStartUp();
                    AdLaunchHelper.INSTANCE.loadAd(coldStartUp, new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            uesWXDo(() -> {
                                LaunchFlags.source = ObfuscatedStrings.decode(new byte[]{}, new byte[]{});
                                ComponentManager.Registry registry = ComponentManager.REGISTRY;
                                if (!registry.getComponents().getRouter().isBlocked(action)) {
                                    goToGetRedPocket();
                                    openAdPageInternal(coldStartUp);
                                }
                            });
                        }
                    });
                }
            }
            // Runs after the action dispatch on every click, including when there is no intent or
            // no matching action. Only a true result raises the task count, by 1.
            AppConfig.getInstance().loadConfig(new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    if (result) {
                        TaskManager.Companion.getInstance().increase(1);
                    }
                }
            });
        });

        // Closes the trampoline activity immediately, so nothing of it stays visible after the
        // click.
        finish();
    }

    // Cold start when no other activity (besides this one) is alive
    private boolean isColdStartUp() {
        // Cases: a null or empty list gives true. A list of exactly [this] gives true. A single
        // entry that is some other activity gives false. Two or more entries, such as [main,
        // this], give false.
        List<Activity> activities = ActivityUtils.getActivityList();
        ObfuscatedStrings.decode(new byte[]{}, new byte[]{});
        return (activities == null || activities.size() < 2)
                && (activities == null || activities.size() != 1 || activities.get(0) == this);
    }

    /**
     * Static, so it can be called with any Context. It launches the app found by the decoded
     * package name, adding a boolean extra set to true.
     */
    public static void goToScanPage(Context context) {
        if (AppUtils.isAppInstalled(ObfuscatedStrings.decode(new byte[]{}, new byte[]{}))) {
            try {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(ObfuscatedStrings.decode(new byte[]{}, new byte[]{}));
                // getLaunchIntentForPackage can return null even when the app is installed. The
                // extra is only added when an intent exists.
                if (launchIntent != null) {
                    launchIntent.putExtra(ObfuscatedStrings.decode(new byte[]{}, new byte[]{}), true);
                }
                // Any exception thrown while starting the activity is caught and ignored, so a
                // failed launch leaves no trace.
                context.startActivity(launchIntent);
            } catch (Exception e) {

            }
        } else {
            // This runs when the package is not installed, passing a decoded string to
            // llLLI.LiI11i1IL.
            llLLI.LiI11i1IL(ObfuscatedStrings.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Like goToScanPage, but it builds an explicit action-plus-URI intent and starts it from this
     * activity instead of a passed-in Context.
     */
    private final void gotoZfbScanPage() {
        if (AppUtils.isAppInstalled(ObfuscatedStrings.decode(new byte[]{}, new byte[]{}))) {
            Intent intent = new Intent();
            intent.setAction(ObfuscatedStrings.decode(new byte[]{}, new byte[]{}));
            intent.setData(Uri.parse(ObfuscatedStrings.decode(new byte[]{}, new byte[]{})));
            startActivity(intent);
        } else {
            llLLI.LiI11i1IL(ObfuscatedStrings.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Cold start: launches the app by its own package name through ActivityNavigator. Hot start:
     * opens a route through ARouter, but only when the top activity is not already the provider's
     * target, so nothing is opened over it.
     */
    public static void openAdPageInternal(boolean coldStartUp) {
        if (coldStartUp) {
            ActivityNavigator.navigate(AppContext.getContext(), AppUtils.getAppPackageName());
        } else {
            if (!ComponentManager.REGISTRY.getComponents().getProvider().isTargetActivity(ActivityUtils.getTopActivity())) {
                ARouter.getInstance().build(ObfuscatedStrings.decode(new byte[]{}, new byte[]{}))
                        .navigation();
            }
        }
    }

    public static void goToBigWheel() {
        // Builds a one-entry JSON payload and hands its string form to EventReporter. Nothing is
        // navigated here, despite the method name.
        JSONObject extraData = new JSONObject();
        try {
            extraData.put(ObfuscatedStrings.decode(new byte[]{}, new byte[]{}), ObfuscatedStrings.decode(new byte[]{}, new byte[]{}));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReporter.getInstance().report(extraData.toString());
    }

    /**
     * Same shape as goToBigWheel: one decoded key/value pair reported as a JSON string through
     * EventReporter.
     */
    public static void goToGetRedPocket() {
        JSONObject extraData = new JSONObject();
        try {
            extraData.put(ObfuscatedStrings.decode(new byte[]{}, new byte[]{}), ObfuscatedStrings.decode(new byte[]{}, new byte[]{}));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReporter.getInstance().report(extraData.toString());
    }

    /**
     * Runs the task right away on the calling thread. A null task is ignored, so the callbacks
     * above can pass lambdas without their own checks.
     */
    private static void uesWXDo(Runnable task) {
        if (task == null) {
            return;
        }
        task.run();
    }
}
