// Stand-in for the xmiles ad SDK (not served by any registry): the ad position an AdWorker loads.
package com.xmiles.sceneadsdk.base.common.ad;

public class SceneAdRequest {

    private final String adPositionId;

    public SceneAdRequest(String adPositionId) {
        this.adPositionId = adPositionId;
    }

    public String getAdPositionId() {
        return adPositionId;
    }
}
