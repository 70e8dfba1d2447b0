/*
 * Payload that the activity serializes with Gson, encrypts with the app's key and iv, and stores
 * as signE. A timestamp of 0 means none is set yet, so the first report's server time is kept for
 * a repeat of the same play.
 */
package com.quavafen.web.handle.ecpm.model;

import androidx.annotation.Keep;

@Keep
public class EncryptBean {

    private String adId;
    private double ecpm;
    private String sourceId;
    private long timestamp;
    /**
     * true only when ecpm comes from the ad info rather than the debug override; Gson writes it as
     * isEcpmSuccess.
     */
    private boolean isEcpmSuccess;

    public String getAdId() {
        return adId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getSourceId() {
        return sourceId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isEcpmSuccess() {
        return isEcpmSuccess;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public void setEcpmSuccess(boolean ecpmSuccess) {
        isEcpmSuccess = ecpmSuccess;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
