// Stand-in for the xmiles ad SDK (not served by any registry): the SDK statistics (obfuscated
// names, as the app calls them: A(Context) = the instance, x(table, props) = record). Only logs.
package com.xmiles.sceneadsdk.statistics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class d {

    private static final d INSTANCE = new d();

    private d() {
    }

    public static d A(Context context) {
        return INSTANCE;
    }

    public void x(String table, JSONObject props) {
        Log.d("SceneAdStatistics", table + " " + props);
    }
}
