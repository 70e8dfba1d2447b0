/*
 * Static pass-throughs to SongHandlerUtils with no logic of their own; removeCallbacks takes the
 * Runnable that was posted.
 */
package unnamed;

import cn.pelvolix.search.utils.SongHandlerUtils;

/**
 * Main-thread delays; the same handler as SongHandlerUtils.
 */
public class ThreadUtil {

    public static void postDelayed(Runnable runnable, long delayMillis) {
        SongHandlerUtils.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        SongHandlerUtils.removeCallbacks(runnable);
    }
}
