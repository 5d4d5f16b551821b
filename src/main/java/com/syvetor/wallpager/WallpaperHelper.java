package com.syvetor.wallpager;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.syvetor.basis.utils.AppContext;
import com.syvetor.step.R;
import com.syvetor.step.permission.WallPagerCheckPermissionCancelActivity;
import com.syvetor.vipgift.StringDecoder;

import java.util.List;

public class WallpaperHelper {

    private int thumbWidth;
    private int thumbHeight;
    private Bitmap thumbnail;
    private boolean permissionPending;
    private final String lookupKey = StringDecoder.decode(new byte[]{}, new byte[]{});


    private WallpaperHelper() {
        thumbHeight = ScreenUtils.getScreenHeight();
        thumbWidth = ScreenUtils.getScreenWidth();
    }

    private static class InstanceHolder {
        private static final WallpaperHelper INSTANCE = new WallpaperHelper();
    }

    public static WallpaperHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * Whether the current live wallpaper belongs to this app.
     */
    public boolean isLiveWallpaperActive(Context context) {
        WallpaperManager wallpaperManager = (WallpaperManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (wallpaperManager == null) {
            return false;
        }
        WallpaperInfo wallInfo = wallpaperManager.getWallpaperInfo();
        if (wallInfo == null) {
            return false;
        }
        return context.getPackageName().equals(wallInfo.getPackageName());
    }

    /**
     * Opens the live wallpaper preview for this app's service, or the cancel screen
     * when it is already set or the preview cannot be started.
     */
    public void openWallpaperPicker(Activity activity, int requestCode) {
        StringDecoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decode(new byte[]{}, new byte[]{});
        if (isLiveWallpaperActive(activity)) {
            WallPagerCheckPermissionCancelActivity.start(activity, requestCode);
            return;
        }
        StringDecoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decode(new byte[]{}, new byte[]{});
        createThumbnail(activity);
        try {
            permissionPending = true;
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), new ComponentName(
                    activity.getPackageName(),
                    ReviewLiveWallpaperService.class.getName()
            ));
            List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // On matching devices the second resolved handler is targeted directly
            if (RomUtils.isXiaomi() && resolveInfos.size() > 1) {
                ResolveInfo resolveInfo = resolveInfos.get(1);
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                intent.setClassName(activityInfo.packageName, activityInfo.name);
            }
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            WallPagerCheckPermissionCancelActivity.start(activity, requestCode);
        }

    }

    public void onWallpaperReturned(Context context) {
        if (permissionPending) {
            permissionPending = false;
        }
    }

    private int getThumbHeight() {
        if (thumbHeight == 0) {
            thumbHeight = ScreenUtils.getScreenHeight();
        }
        return thumbHeight;
    }

    private int getThumbWidth() {
        if (thumbWidth == 0) {
            thumbWidth = ScreenUtils.getScreenWidth();
        }
        return thumbWidth;
    }

    private void createThumbnail(Context context) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.reveiew_bg);
        thumbnail = ThumbnailUtils.extractThumbnail(bitmap, thumbWidth,
                thumbHeight);
    }

    public Bitmap getThumbnail() {
        if (thumbnail == null) {
            createThumbnail(AppContext.getContext());
        }
        return thumbnail;
    }



}
