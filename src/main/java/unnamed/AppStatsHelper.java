/*
 * Each call logs one fixed event name through StatLogger, with no detail.
 */
package unnamed;

/**
 * App-usage report, sent on each main-screen resume.
 */
public final class AppStatsHelper {
    private AppStatsHelper() {
    }

    public static void report() {
        StatLogger.trackEvent("应用活跃");
    }
}
