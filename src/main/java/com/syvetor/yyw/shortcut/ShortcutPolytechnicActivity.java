package com.syvetor.yyw.shortcut;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.syvetor.basis.base.activity.BaseActivity;
import com.syvetor.basis.callback.Callback;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.basis.utils.DeviceInfo;
import com.syvetor.basis.utils.thread.ThreadHelper;
import com.syvetor.vipgift.ByteStrings;
import com.syvetor.yyw.activity.RedPocketReceivedActivity;
import com.syvetor.yyw.launch.LaunchFlags;
import com.syvetor.yyw.common.LaunchStorage;
import com.syvetor.yyw.manger.SplashManager;
import com.syvetor.yyw.utils.NotchHelper;

public class ShortcutPolytechnicActivity extends BaseActivity {
    public static final String ACTION_CLICK_SHORTCUT_UNINSTALL = ByteStrings.decode(new byte[]{}
            , new byte[]{});
    public static final String ACTION_CLICK_SHORTCUT_DELETE = ByteStrings.decode(new byte[]{}
            , new byte[]{});
    public static final String ACTION_CLICK_SHORTCUT_REMOVE = ByteStrings.decode(new byte[]{}
            , new byte[]{});
    public static final String ACTION_CLICK_SHORTCUT_TEST = ByteStrings.decode(new byte[]{}
            , new byte[]{});
    public static final String ACTION_CLICK_SHORTCUT_REDPACK =  ByteStrings.decode(new byte[]{}
            , new byte[]{});
    public static final String ACTION_CLICK_SHORTCUT_WITHDRAW = ByteStrings.decode(new byte[]{}
            , new byte[]{});
    //  桌面icon 点击keys
    public static final String SHORTCUT_EXTRA =  ByteStrings.decode(new byte[]{},
            new byte[]{});
    public static final String SHORTCUT_EXTRA_FIRST_IN =  ByteStrings.decode(new byte[]{},
            new byte[]{});
    public static boolean launchAppByShortcut = false;

    public static boolean isNoNeedSplashScreenA2 = false;   // 点击提现 不显示广告页
    public static boolean isNeedLaunchAdPage = false;   //是否显示开屏广告

    private void checkFinishUninstallActivity() {
        ActivityUtils.finishActivity(UninstallActivity.class);
    }

    private void startActivityInternal(Intent intent) {
        LaunchFlags.pendingRoute = ByteStrings.decode(new byte[]{},
                new byte[]{});
        startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        ThreadHelper.execute(() -> {
            if (ACTION_CLICK_SHORTCUT_UNINSTALL.equals(intent.getAction())) {
//                卸载干扰快捷方式
                isNeedLaunchAdPage = false;
                launchAppByShortcut = true;
                checkFinishUninstallActivity();
                SplashManager.getInstance().requestLaunch(ByteStrings.decode(new byte[]{}, new byte[]{}), DeviceInfo.getInstance().getDeviceId(), new Callback<Boolean>() {
                    @Override
                    public void onResult(Boolean aBoolean) {
                        Intent intent = new Intent(ShortcutPolytechnicActivity.this, UninstallActivity.class);
                        intent.putExtra(UninstallActivity.UNINSTALL_ENTER_TYPE, ByteStrings.decode(new byte[]{},
                                new byte[]{}));
                        startActivityInternal(intent);
                    }
                });

            } else if (ACTION_CLICK_SHORTCUT_DELETE.equals(intent.getAction())) {
//                卸载干扰快捷方式
                isNeedLaunchAdPage = false;
                launchAppByShortcut = true;

                checkFinishUninstallActivity();

                SplashManager.getInstance().requestLaunch(ByteStrings.decode(new byte[]{}, new byte[]{}), DeviceInfo.getInstance().getDeviceId(), new Callback<Boolean>() {
                    @Override
                    public void onResult(Boolean aBoolean) {
                        Intent intent = new Intent(ShortcutPolytechnicActivity.this, UninstallActivity.class);
                        intent.putExtra(UninstallActivity.UNINSTALL_ENTER_TYPE, ByteStrings.decode(new byte[]{},
                                new byte[]{}));
                        startActivityInternal(intent);
                    }
                });

            } else if (ACTION_CLICK_SHORTCUT_REMOVE.equals(intent.getAction())) {
//                卸载干扰快捷方式
                isNeedLaunchAdPage = false;
                launchAppByShortcut = true;

                checkFinishUninstallActivity();

                SplashManager.getInstance().requestLaunch(ByteStrings.decode(new byte[]{}, new byte[]{}), DeviceInfo.getInstance().getDeviceId(), new Callback<Boolean>() {
                    @Override
                    public void onResult(Boolean aBoolean) {
                        Intent intent = new Intent(ShortcutPolytechnicActivity.this, UninstallActivity.class);
                        intent.putExtra(UninstallActivity.UNINSTALL_ENTER_TYPE, ByteStrings.decode(new byte[]{},
                                new byte[]{}));
                        startActivityInternal(intent);
                    }
                });
            } else if (ACTION_CLICK_SHORTCUT_REDPACK.equals(intent.getAction())) {
//          点击抢红包
                isNeedLaunchAdPage = false;
                launchAppByShortcut = true;

                SplashManager.getInstance().requestLaunch(ByteStrings.decode(new byte[]{}, new byte[]{}), DeviceInfo.getInstance().getDeviceId(), new Callback<Boolean>() {
                    @Override
                    public void onResult(Boolean aBoolean) {
                        LaunchStorage.setLaunchSource(ByteStrings.decode(new byte[]{},
                                new byte[]{}));
                        LaunchStorage.setLaunchTarget(ByteStrings.decode(new byte[]{},
                                new byte[]{}));
                        LaunchFlags.pendingRoute = ByteStrings.decode(new byte[]{},
                                new byte[]{});
//                        红包秒到账
                        NotchHelper.INSTANCE.startPage(RedPocketReceivedActivity.Companion.getStartIntent());
                    }
                });
            } else if (ACTION_CLICK_SHORTCUT_WITHDRAW.equals(intent.getAction())) {
//                点击立即提现
                isNeedLaunchAdPage = true;
                isNoNeedSplashScreenA2 = true;
                launchAppByShortcut = true;

                SplashManager.getInstance().requestLaunch(ByteStrings.decode(new byte[]{}, new byte[]{}), DeviceInfo.getInstance().getDeviceId(), new Callback<Boolean>() {
                    @Override
                    public void onResult(Boolean aBoolean) {
                        LaunchFlags.pendingRoute = ByteStrings.decode(new byte[]{},
                                new byte[]{});
                        NotchHelper.INSTANCE.updateState(false, false);
                    }
                });

            } else if (ACTION_CLICK_SHORTCUT_TEST.equals(intent.getAction())) {
//                点击
                ComponentManager.Companion.getInstance().getProvider().getModule().open();
            }
            finish();
        });
    }
}
