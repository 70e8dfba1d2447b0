/*
 * All methods share one lazily created Handler on the main looper. Posted tasks therefore run on
 * the UI thread, and cancel can remove the same task that postDelayed queued.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread after a delay, through one main-thread Handler.
 */
public final class DelayUtils {
    private static Handler handler;

    private DelayUtils() {
    }

    private static synchronized Handler handler() {
        // Creation is synchronized, so every caller shares one handler; cancel depends on that to
        // find a queued task.
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        handler().postDelayed(task, delayMillis);
    }

    /**
     * The same as postDelayed.
     */
    public static void runDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    /**
     * Removes the task if it has not run yet.
     */
    public static void cancel(Runnable task) {
        handler().removeCallbacks(task);
    }
}
