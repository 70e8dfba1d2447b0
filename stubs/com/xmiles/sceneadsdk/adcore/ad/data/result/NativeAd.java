// Stand-in for the xmiles ad SDK (not served by any registry): the content of a loaded native ad
// (only what the app reads). Created by the stand-in AdWorker from the test's ad.
package com.xmiles.sceneadsdk.adcore.ad.data.result;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class NativeAd<T> {

    private final String description;
    private final List<String> imageUrlList;
    private final Runnable onClick;
    private final Runnable onShown;
    private boolean shown;

    /**
     * @param onClick runs on a click of a registered view
     * @param onShown runs once, at the first registerView
     */
    public NativeAd(String description, List<String> imageUrlList, Runnable onClick, Runnable onShown) {
        this.description = description;
        this.imageUrlList = imageUrlList;
        this.onClick = onClick;
        this.onShown = onShown;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    /** The SDK's ad-badge drawable; the stand-in has none. */
    public int getAdTag() {
        return 0;
    }

    /**
     * A click on clickView reports onAdClicked; the first registration reports onAdShowed.
     */
    public void registerView(ViewGroup container, View clickView) {
        if (clickView != null) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClick.run();
                }
            });
        }
        if (!shown) {
            shown = true;
            onShown.run();
        }
    }
}
