/*
 * Holds one constant tag string, and the private constructor blocks instances.
 */
package unnamed;

/**
 * Log tag of the app's start-up code.
 */
public final class LogTags {
    public static final String TAG = "Flashlamp";

    private LogTags() {
    }
}
