/*
 * A thin wrapper that sends debug and error lines to Logcat under the shared tag "SongSdk".
 */
package cn.pelvolix.search.utils;

import android.util.Log;

/**
 * Log of the scene module.
 */
public class LogUtils2 {

    private static final String TAG = "SongSdk";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }
}
