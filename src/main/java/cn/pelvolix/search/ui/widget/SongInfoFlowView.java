/*
 * A card view for one native ad. show copies the ad's description, first image and tag drawable
 * into the views found by initViews, so initViews must have run first. It then makes the card the
 * container's only child and hands the container and the chosen click view to the ad. show changes
 * views, so it belongs on the main thread.
 */
package cn.pelvolix.search.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelvolix.search.R;
import cn.pelvolix.search.ui.base.SongBaseView;
import cn.pelvolix.search.utils.GlideImageLoader;

import com.xmiles.sceneadsdk.adcore.ad.data.result.NativeAd;

import java.util.List;

/**
 * Native-ad card: the first image, the description and the ad tag.
 */
public class SongInfoFlowView extends SongBaseView {

    public ImageView imageView;
    public TextView titleView;
    public ImageView tagView;

    public SongInfoFlowView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.song_view_info_flow;
    }

    @Override
    public void initViews() {
        imageView = findViewById(R.id.iv_info_flow_image);
        titleView = findViewById(R.id.tv_info_flow_title);
        tagView = findViewById(R.id.iv_info_flow_tag);
    }

    /**
     * Fills the card from the ad, puts it into container in place of its old children and
     * registers clickView with the ad, so that taps count as ad clicks.
     */
    public void show(NativeAd<?> nativeAd, ViewGroup container, View clickView) {
        titleView.setText(nativeAd.getDescription());
        List<String> imageUrls = nativeAd.getImageUrlList();
        // A null or empty list leaves imageView as it was; only the first URL is ever loaded.
        if (imageUrls != null && imageUrls.size() > 0) {
            GlideImageLoader.INSTANCE.displayUrl(getContext(), imageUrls.get(0), imageView);
        }
        // The tag is a drawable id; 0 or less means none.
        int adTag = nativeAd.getAdTag();
        // Without a tag the tag view keeps whatever visibility the layout gave it.
        if (adTag > 0) {
            tagView.setImageResource(adTag);
            tagView.setVisibility(VISIBLE);
        }
        // Clearing the container first means a second show on the same container replaces the old
        // card instead of stacking a new one under it.
        container.removeAllViews();
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Registration comes after the card is attached, so the container handed to the ad already
        // holds the ad's content.
        nativeAd.registerView(container, clickView);
    }
}
