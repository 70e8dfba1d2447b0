/*
 * Static readers of app and device facts: the version code and name from the app's own
 * PackageInfo, plus locale language, screen dpi, OS release, model, brand and ANDROID_ID. Both
 * package lookups go through getPackageInfo and fall back to 0 or an empty string, so a failed
 * lookup never throws to the caller.
 */
package cn.pelvolix.search.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

/**
 * Device facts sent in the "phead" header of SongRequestUtil.
 */
public class DeviceIdUtils {

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getLanguage() {
        // Returns the default locale's ISO language code, such as "en", and follows the user's
        // current language setting.
        return Locale.getDefault().getLanguage();
    }

    public static int getDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * The Android id, or "" when it cannot be read.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // From Android O, ANDROID_ID differs for each app signing key and user rather than being
        // one value for the whole device.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // Every exception is caught, not just NameNotFoundException, so callers get null on
            // any failure.
            return null;
        }
    }
}
