// Stand-in for the xmiles ad SDK (not served by any registry): the ad config holder. The names are
// the SDK's obfuscated ones, as the app calls them: b(Context) = the instance, c() = the config.
package com.xmiles.sceneadsdk.adcore.config;

import android.content.Context;

import com.xmiles.sceneadsdk.adcore.config.data.ConfigBean;

public class d {

    private static final d INSTANCE = new d();

    private final ConfigBean config = new ConfigBean();

    private d() {
    }

    public static d b(Context context) {
        return INSTANCE;
    }

    public ConfigBean c() {
        return config;
    }
}
