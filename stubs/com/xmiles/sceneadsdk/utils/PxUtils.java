// Stand-in for the xmiles ad SDK (not served by any registry): dp to px.
package com.xmiles.sceneadsdk.utils;

import android.content.res.Resources;

public final class PxUtils {

    private PxUtils() {
    }

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
