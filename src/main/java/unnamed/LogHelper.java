/*
 * Each call passes the event name and detail straight to the detail form of StatLogger.
 */
package unnamed;

/**
 * Widget analytics, sent through StatLogger.
 */
public final class LogHelper {
    private LogHelper() {
    }

    public static void logEvent(String event, String detail) {
        StatLogger.trackEventWithDetail(event, detail);
    }
}
