/*
 * Forwards each message to LogUtil under the shared LogTags tag.
 */
package unnamed;

import com.quavafen.base.utils.LogUtil;

/**
 * Debug log line under LogTags.TAG.
 */
public final class DebugLogger {
    private DebugLogger() {
    }

    public static void log(String msg) {
        LogUtil.log(LogTags.TAG, msg);
    }
}
