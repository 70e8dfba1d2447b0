/*
 * Thin static layer: notification shows and app starts go out with no properties, while
 * notification clicks carry their target under the key "target".
 */
package unnamed;

/**
 * Start-up and resident-notification analytics, sent through StatLogger.
 */
public final class StatTracker {
    private StatTracker() {
    }

    public static void trackNotificationShow(String event) {
        StatLogger.trackEvent(event);
    }

    public static void trackNotificationClick(String event, String target) {
        StatLogger.logWithTarget(event, target);
    }

    public static void trackAppStart(String event) {
        StatLogger.trackEvent(event);
    }
}
