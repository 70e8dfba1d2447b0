/*
 * Writes debug-level log lines; a null message is logged as the text "null" instead of being
 * passed on as null.
 */
package com.quavafen.base.utils;

import android.util.Log;

/**
 * Debug log lines.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
