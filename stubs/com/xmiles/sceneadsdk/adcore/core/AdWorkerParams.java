// Stand-in for the xmiles ad SDK (not served by any registry): the display parameters of an ad
// slot. Written from the app's calls; the stand-in keeps the values but renders nothing with them.
package com.xmiles.sceneadsdk.adcore.core;

import android.view.ViewGroup;

import com.xmiles.sceneadsdk.adcore.ad.view.style.INativeAdRenderFactory;

public class AdWorkerParams {

    private ViewGroup bannerContainer;
    private INativeAdRenderFactory cusStyleRenderFactory;

    public void setBannerContainer(ViewGroup bannerContainer) {
        this.bannerContainer = bannerContainer;
    }

    public void setCusStyleRenderFactory(INativeAdRenderFactory factory) {
        this.cusStyleRenderFactory = factory;
    }
}
