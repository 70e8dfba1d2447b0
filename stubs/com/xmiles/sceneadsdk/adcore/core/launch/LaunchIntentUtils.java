// Stand-in for the xmiles ad SDK (not served by any registry): puts the launch data of a web page
// into its intent (extras "launchParams", "launchType", "launchUrl").
package com.xmiles.sceneadsdk.adcore.core.launch;

import android.content.Intent;

import org.json.JSONObject;

public final class LaunchIntentUtils {

    private LaunchIntentUtils() {
    }

    public static void putParams(Intent intent, JSONObject params) {
        if (intent != null && params != null) {
            intent.putExtra("launchParams", params.toString());
        }
    }

    public static void putLaunchType(Intent intent, String type, String url) {
        if (intent != null) {
            intent.putExtra("launchType", type);
            intent.putExtra("launchUrl", url);
        }
    }
}
