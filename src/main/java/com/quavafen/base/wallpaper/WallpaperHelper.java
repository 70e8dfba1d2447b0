/*
 * Static checks on the device brand and on which wallpaper service is active.
 */
package com.quavafen.base.wallpaper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.os.Build;

import com.quavafen.base.utils.AppUiUtils;

public class WallpaperHelper {


    /**
     * 检查设备是否为 OPPO 且系统版本不高于 Android 9
     */
    public static boolean isOppoOldDevice() {
        return AppUiUtils.getDeviceBrand().equals("OPPO") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P;
    }

    /**
     * Returns true only when the active wallpaper is a live wallpaper from the caller's own
     * package and its service name matches exactly. For example, MyLwp passes
     * "com.quavafen.base.wallpaper.MyLwp". A static wallpaper has no WallpaperInfo, so the result
     * is false.
     */
    public static boolean isLiveWallpaperActive(Context context, String wallpaperServiceName) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        WallpaperInfo info = wallpaperManager.getWallpaperInfo();

        if (info != null) {
            String currentWallpaperServiceName = info.getServiceName();
            String currentWallpaperPackageName = info.getPackageName();

            if (context.getPackageName().equals(currentWallpaperPackageName) &&
                    currentWallpaperServiceName.equals(wallpaperServiceName)) {
                return true;
            }
        }

        return false;
    }

}
