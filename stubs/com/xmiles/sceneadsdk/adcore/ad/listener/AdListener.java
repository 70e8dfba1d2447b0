// Stand-in for the xmiles ad SDK (not served by any registry): the ad callbacks. A concrete class
// with empty callbacks, so callers override only what they need and may call super.
package com.xmiles.sceneadsdk.adcore.ad.listener;

import com.xmiles.sceneadsdk.adcore.core.bean.ErrorInfo;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailed(String msg) {
    }

    public void onAdClicked() {
    }

    public void onAdShowed() {
    }

    public void onAdClosed() {
    }

    public void onAdShowFailed() {
    }

    /** Hands on to {@link #onAdShowFailed()}. */
    public void onAdShowFailed(ErrorInfo errorInfo) {
        onAdShowFailed();
    }

    public void onVideoFinish() {
    }

    public void onSkippedVideo() {
    }

    public void onRewardFinish() {
    }

    public void onStimulateSuccess() {
    }
}
