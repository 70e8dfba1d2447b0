// Stand-in for the xmiles ad SDK (not served by any registry): the provider of the request header
// (SceneAdParams.Builder.i0). The name is the SDK's obfuscated one, as the app calls it.
package com.xmiles.sceneadsdk.adcore.core;

import org.json.JSONObject;

public interface r {

    JSONObject getRequestHeader();
}
