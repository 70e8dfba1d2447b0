// Stand-in for the xmiles ad SDK (not served by any registry): statistics helpers. The stand-in
// tracks no ad path, so the url comes back unchanged.
package com.xmiles.sceneadsdk.statistics;

import com.xmiles.sceneadsdk.base.common.ad.SceneAdPath;

public final class StatisticsUtils {

    private StatisticsUtils() {
    }

    public static String appendAdPath(String url, SceneAdPath path) {
        return url;
    }
}
