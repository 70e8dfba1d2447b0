/*
 * Changes the status bar colour and its icon tone for one activity's window; the two calls touch
 * separate settings and can run in any order.
 */
package com.quavafen.base.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Status bar colour and icon tone.
 */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    /**
     * Dark status-bar icons when light is true (API 23+), light icons otherwise.
     */
    public static void setLightStatusBar(Activity activity, boolean light) {
        // The light-icon flag exists only from API 23, so on older systems the call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // Starting from the current flags keeps the others, such as those set by
        // AppUiUtils.fitStatusBar; only the light-status-bar bit is set or cleared.
        int flags = decorView.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * colorValue is a resolved colour, not a resource id.
     */
    public static void setStatusBarColor(Activity activity, int colorValue) {
        activity.getWindow().setStatusBarColor(colorValue);
    }
}
