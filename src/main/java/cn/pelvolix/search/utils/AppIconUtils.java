package cn.pelvolix.search.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * Looks up an installed app's icon by package name through PackageManager and turns an unknown
 * package into null instead of an exception.
 */
public class AppIconUtils {

    /**
     * The icon of the installed app, or null when the package is not found.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
