/*
 * Reads the device's memory load from ActivityManager and, through PackageManager, lists installed
 * third-party apps with their labels and APK sizes. The class keeps no state, so each call asks
 * the system again.
 */
package cn.pelvolix.search.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.pelvolix.search.SongSdk;
import cn.pelvolix.search.bean.SongInstallAppBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Memory use and the installed user apps of the memory clean scene.
 */
public class AppCleanManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final AppCleanManager INSTANCE = new AppCleanManager();

    public static AppCleanManager getInstance() {
        return INSTANCE;
    }

    /**
     * Used RAM in percent (0..100), from ActivityManager.MemoryInfo; 0 when unknown.
     */
    public int getUsedMemoryPercent() {
        ActivityManager activityManager = (ActivityManager) SongSdk.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return 0;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        if (memoryInfo.totalMem <= 0) {
            return 0;
        }
        // The used share is total minus available, rounded down by integer division. For example,
        // 4000 MB total with 1500 available gives 2500 × 100 / 4000 = 62.
        return (int) ((memoryInfo.totalMem - memoryInfo.availMem) * 100 / memoryInfo.totalMem);
    }

    /**
     * Installed user apps (neither system nor updated system apps), each selected, with its APK
     * size in MB to one decimal. Runs on any thread.
     */
    public ArrayList<SongInstallAppBean> getInstalledApps(Context context) {
        ArrayList<SongInstallAppBean> apps = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        // Flags of 0 ask for no extra package data; only applicationInfo is read below.
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        if (packages == null) {
            return apps;
        }
        for (PackageInfo packageInfo : packages) {
            ApplicationInfo info = packageInfo.applicationInfo;
            // Skips entries with no application info, and both preinstalled apps and updated
            // preinstalled apps.
            if (info == null || (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                continue;
            }
            // Only the base APK file's length counts; a missing path gives 0.
            long bytes = info.sourceDir != null ? new File(info.sourceDir).length() : 0L;
            // Rounds to one decimal. For example, 5,505,024 bytes is 5.25 MB; times 10 that is
            // 52.5, which rounds to 53 and then divides back to 5.3.
            float sizeMb = Math.round(bytes / 1024f / 1024f * 10) / 10f;
            // loadLabel falls back to the package name when the app has no label, so the name is
            // never empty.
            apps.add(new SongInstallAppBean(packageInfo, info.loadLabel(packageManager).toString(), sizeMb));
        }
        return apps;
    }
}
