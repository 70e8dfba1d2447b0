// Stand-in for the xmiles ad SDK (not served by any registry): eCPM and source of a loaded ad, as
// read by the app (AdWorker.getAdInfo()).
package com.xmiles.sceneadsdk.adcore.core.bean;

public class AdInfo {

    private final double ecpm;
    private final String sourceId;

    public AdInfo(double ecpm, String sourceId) {
        this.ecpm = ecpm;
        this.sourceId = sourceId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getSourceId() {
        return sourceId;
    }
}
