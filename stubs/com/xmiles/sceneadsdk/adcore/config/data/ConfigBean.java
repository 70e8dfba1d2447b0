// Stand-in for the xmiles ad SDK (not served by any registry): the ad config read by the lock
// screen. The stand-in lets the lock screen slide.
package com.xmiles.sceneadsdk.adcore.config.data;

public class ConfigBean {

    public boolean isAdCanSlide() {
        return true;
    }
}
