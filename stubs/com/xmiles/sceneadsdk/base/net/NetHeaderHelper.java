// Stand-in for the xmiles ad SDK (not served by any registry): the SDK's ad request header. The
// stand-in has none to add, so it gives an empty object (never null).
package com.xmiles.sceneadsdk.base.net;

import android.content.Context;

import org.json.JSONObject;

public final class NetHeaderHelper {

    private NetHeaderHelper() {
    }

    public static JSONObject getAdHead(Context context) {
        return new JSONObject();
    }
}
