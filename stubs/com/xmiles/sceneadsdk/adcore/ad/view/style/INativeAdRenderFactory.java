// Stand-in for the xmiles ad SDK (not served by any registry): makes the custom render of a native
// ad (AdWorkerParams.setCusStyleRenderFactory).
package com.xmiles.sceneadsdk.adcore.ad.view.style;

import android.content.Context;
import android.view.ViewGroup;

import com.xmiles.sceneadsdk.adcore.ad.data.result.NativeAd;

public interface INativeAdRenderFactory {

    INativeAdRender create(int style, Context context, ViewGroup container, NativeAd<?> nativeAd);
}
