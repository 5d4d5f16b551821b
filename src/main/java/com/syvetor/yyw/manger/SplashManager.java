package com.syvetor.yyw.manger;

import com.syvetor.basis.callback.Callback;
import com.syvetor.basis.utils.thread.ThreadHelper;
import com.syvetor.yyw.activity.ShowSplashScreenActivity;

/**
 * Shows the splash page over the top activity and calls back once it has been shown. There is no ad SDK in this
 * build, so no splash ad is asked for the position and device id.
 */
public class SplashManager {
    private static final SplashManager INSTANCE = new SplashManager();

    public static SplashManager getInstance() {
        return INSTANCE;
    }

    public void showSplash(String position, String deviceId, Callback<Boolean> callback) {
        ThreadHelper.runOnMainThread(() -> ShowSplashScreenActivity.start(null, () -> {
            if (callback != null) {
                callback.onResult(true);
            }
        }));
    }

    public void requestLaunch(String position, String deviceId, Callback<Boolean> callback) {
        showSplash(position, deviceId, callback);
    }
}
