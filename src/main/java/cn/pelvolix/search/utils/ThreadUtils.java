package cn.pelvolix.search.utils;

/**
 * Runs a task at once on the caller's thread, and logs then swallows anything it throws, errors
 * included.
 */
public class ThreadUtils {

    /**
     * Runs the task on the calling thread; anything it throws is logged and dropped.
     */
    public static void runSafely(Runnable runnable) {
        try {
            runnable.run();
        } catch (Throwable t) {
            LogUtils2.logError("runSafely: " + t);
        }
    }
}
