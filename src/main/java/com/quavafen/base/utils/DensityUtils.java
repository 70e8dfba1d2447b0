/*
 * Converts a pixel length to dp with the system display density, not an activity's.
 */
package com.quavafen.base.utils;

import android.content.res.Resources;

/**
 * Converts between pixels and dp with the system display density.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int px2dp(float px) {
        // Adding 0.5 before truncating rounds to the nearest dp: 5 px at density 2 gives 3 dp, and
        // 100 px at density 3 gives 33.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
