/*
 * Static wrapper around one Handler on the main looper, used to post, delay and cancel runnables
 * from any thread.
 */
package cn.pelvolix.search.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread.
 */
public class SongHandlerUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        // Removes pending posts of that exact Runnable instance only.
        HANDLER.removeCallbacks(runnable);
    }
}
