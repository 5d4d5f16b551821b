/*
 * Shows an invisible page that closes itself as soon as it resumes and then runs a stored
 * callback, so callers can defer work until a fresh activity has come to the foreground. start
 * keeps the callback in one static slot shared by all calls, running any still-pending callback
 * first so it is not lost, then launches the page. onResume finishes the page and consumes the
 * slot.
 */
package com.syvetor.yyw.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ActivityUtils;
import com.syvetor.basis.base.activity.BaseTransparentActivity;
import com.syvetor.basis.utils.AppContext;
import com.syvetor.vipgift.StringDecoder;

/**
 * 透明页：打开后立即关闭，并在 onResume 时执行回调
 */
@Route(path = "/gz_yyw/main/ShowSplashScreenActivity")
public class ShowSplashScreenActivity extends BaseTransparentActivity {

    private static Runnable mCallback;

    /**
     * A null activity falls back to the current top activity; the callback may be null, in which
     * case resume runs nothing.
     */
    public static void start(Activity activity, Runnable callback){
        if (activity == null) {
            activity = ActivityUtils.getTopActivity();
        }
        // 如果已有未执行的回调，先手动执行
        if(mCallback != null){
            mCallback.run();
        }

        // 保存回调，在 onResume 时执行
        mCallback = callback;

        // With neither a caller nor a top activity, the launch goes through the application
        // context, which requires FLAG_ACTIVITY_NEW_TASK.
        if (activity == null) {
            Context context = AppContext.getContext();
            Intent intent = new Intent(context, ShowSplashScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            activity.startActivity(new Intent(activity, ShowSplashScreenActivity.class));
            // Zero animation resources suppress the opening transition so the page stays unseen.
            activity.overridePendingTransition(0, 0);
        }

    }

    /**
     * 关闭时不使用过渡动画
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finish runs before the callback, so the page is already closing when the callback
        // executes.
        finish();
        if(mCallback != null) {
            mCallback.run();
            // Cleared after running so a later resume of another instance does not repeat it.
            mCallback = null;

            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int layoutResID() {
        return 0;
    }
}
