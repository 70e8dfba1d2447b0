// Stand-in for the xmiles ad SDK (not served by any registry): a custom render of a native ad, as
// returned by INativeAdRenderFactory. The app calls no member of it.
package com.xmiles.sceneadsdk.adcore.ad.view.style;

public interface INativeAdRender {
}
