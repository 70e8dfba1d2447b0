/*
 * Stores one boolean under the fixed preference key "app_active"; each call overwrites the last
 * value.
 */
package unnamed;

import com.quavafen.base.utils.PreferenceUtils;

/**
 * Marks whether the user has opened the app (set on each main-screen resume).
 */
public final class ActivationHelper {
    private ActivationHelper() {
    }

    public static void setActive(boolean active) {
        PreferenceUtils.putBoolean("app_active", active);
    }
}
