/*
 * Looks through the app's own manifest activities for an alias that points at a given activity
 * class, so the scene can be started under that alias's name. The package info is read with
 * GET_ACTIVITIES on every call, and nothing is cached.
 */
package cn.pelvolix.search.utils;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.pelvolix.search.SongSdk;

/**
 * Lets the host app launch a scene under a component of its own manifest.
 */
public class ComponentUtils {

    /**
     * The name of an activity-alias of the app that targets clazz, or null when there is none
     * (then clazz itself is launched).
     */
    public static String getComponentClassName(Class<?> clazz) {
        try {
            PackageManager packageManager = SongSdk.getApplication().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(SongSdk.getApplication().getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (packageInfo.activities == null) {
                return null;
            }
            for (ActivityInfo activityInfo : packageInfo.activities) {
                // Only alias entries set targetActivity, and the name check skips an entry that
                // names the class itself. If there are several matching aliases, the first one
                // wins.
                if (clazz.getName().equals(activityInfo.targetActivity)
                        && !clazz.getName().equals(activityInfo.name)) {
                    return activityInfo.name;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Failing to find the app's own package is logged and treated as having no alias.
            LogUtils2.logError("getComponentClassName: " + e);
        }
        return null;
    }
}
