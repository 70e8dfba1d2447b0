/*
 * Reads and writes typed values in one private preferences file of the application. The file is
 * reached through Utils.getApp, so Utils.init must run before any call. Writes use apply, which
 * updates the in-memory values at once and saves the file in the background.
 */
package com.quavafen.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * App-wide preferences, kept in one SharedPreferences file of the application context.
 */
public final class PreferenceUtils {
    private static final String PREFS_NAME = "flashlamp_prefs";

    private PreferenceUtils() {
    }

    private static SharedPreferences prefs() {
        // The file is looked up by name on every call; the platform returns the same cached
        // instance for the same name.
        return Utils.getApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Defaults to false.
     */
    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Reading a key with a different type than it was written with throws ClassCastException, for
     * example getInt on a key stored by putBoolean.
     */
    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static float getFloat(String key, float defValue) {
        return prefs().getFloat(key, defValue);
    }
}
