/*
 * Keeps the flash whitelist as one string set in a private preferences file. getPackages hands out
 * a mutable copy, and setEnabled edits such a copy and writes the whole set back, so no caller
 * ever holds the set that preferences returned. Writes use apply and are saved asynchronously.
 */
package com.quavafen.flashlamp.module.home;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**
 * Package names of the apps whose notifications make the torch flash (besides WeChat), kept in
 * preferences.
 */
public final class NotifyWhitelist {

    private static final String PREFS = "notify_whitelist";
    private static final String KEY_PACKAGES = "packages";

    private NotifyWhitelist() {
    }

    private static SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A copy of the stored package names.
     */
    public static Collection<String> getPackages() {
        // The copy matters because the set returned by getStringSet must not be modified, while
        // callers such as setEnabled change the result.
        return new HashSet<>(prefs().getStringSet(KEY_PACKAGES, Collections.<String>emptySet()));
    }

    /**
     * Adds packageName to the list, or removes it.
     */
    public static void setEnabled(String packageName, boolean enabled) {
        Collection<String> packages = getPackages();
        if (enabled) {
            packages.add(packageName);
        } else {
            packages.remove(packageName);
        }
        // Adding a package that is already present, or removing one that is absent, still writes
        // the same set back.
        prefs().edit().putStringSet(KEY_PACKAGES, new HashSet<>(packages)).apply();
    }
}
