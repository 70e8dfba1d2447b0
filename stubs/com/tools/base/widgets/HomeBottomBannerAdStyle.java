// Stand-in for the tools base widgets (not served by any registry): the bottom banner render of the
// home page. The stand-in draws nothing; it keeps the container and the close listener.
package com.tools.base.widgets;

import android.content.Context;
import android.view.ViewGroup;

import com.xmiles.sceneadsdk.adcore.ad.view.style.INativeAdRender;

public class HomeBottomBannerAdStyle implements INativeAdRender {

    private final ViewGroup container;
    private Runnable onCloseListener;

    public HomeBottomBannerAdStyle(Context context, ViewGroup container) {
        this.container = container;
    }

    /** Run when the banner is closed. */
    public void setOnCloseListener(Runnable onCloseListener) {
        this.onCloseListener = onCloseListener;
    }
}
