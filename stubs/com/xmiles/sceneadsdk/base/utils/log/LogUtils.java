// Stand-in for the xmiles ad SDK (not served by any registry): its log helper, on android.util.Log.
package com.xmiles.sceneadsdk.base.utils.log;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void logd(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
