/*
 * Background tasks go to one cached thread pool shared by the whole process; main-thread and
 * delayed work go to DelayUtils.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background and main-thread execution.
 */
public final class ThreadUtils {
    /**
     * A cached pool has no queue limit: it makes a new thread whenever all threads are busy and
     * reuses idle ones.
     */
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();

    private ThreadUtils() {
    }

    public static void runInWorkThread(Runnable task) {
        WORKER.execute(task);
    }

    /**
     * Posts the task to the main thread.
     */
    public static void runInUiThread(Runnable task) {
        DelayUtils.postDelayed(task, 0);
    }

    /**
     * The same as DelayUtils.runDelayed.
     */
    public static void runDelayed(Runnable task, long delayMillis) {
        DelayUtils.runDelayed(task, delayMillis);
    }
}
