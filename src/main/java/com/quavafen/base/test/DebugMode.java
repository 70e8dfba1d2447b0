/*
 * Reports debug switches for the running app: isDebug and isEnabled both test the debuggable flag
 * of the application info, and isReleaseServer always returns true.
 */
package com.quavafen.base.test;

import android.content.pm.ApplicationInfo;

import com.blankj.utilcode.util.Utils;

/**
 * Debug switches. The debug flag is the app's debuggable flag.
 */
public final class DebugMode {
    private DebugMode() {
    }

    public static boolean isDebug() {
        // Only the debuggable bit is masked out, so the app's other flags never change the result.
        return (Utils.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The same flag as isDebug.
     */
    public static boolean isEnabled() {
        return isDebug();
    }

    /**
     * The app has one backend, the release server named by NetParams.getHost().
     */
    public static boolean isReleaseServer() {
        return true;
    }
}
