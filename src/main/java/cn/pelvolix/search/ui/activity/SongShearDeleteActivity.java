/*
 * Shows a screen that clears the clipboard on open and fills an in-layout native ad card, setting
 * its page close button visible after a two second delay. initData binds the views, sets the ad
 * position id and report code, starts the ad load and then clears the clipboard. The ad listener
 * calls back into the activity and reads the shared view fields, so those fields must be bound
 * before loadNativeAd runs. A click on the page close button finishes the screen, a click on the
 * ad close icon only hides the card, and onDestroy releases the ad worker.
 */
package cn.pelvolix.search.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.pelvolix.search.R;
import cn.pelvolix.search.ui.base.SongBaseActivity;
import cn.pelvolix.search.utils.GlideImageLoader;
import cn.pelvolix.search.utils.LogUtils2;
import cn.pelvolix.search.utils.ClipboardUtils;
import cn.pelvolix.search.utils.DensityUtils;
import cn.pelvolix.search.utils.StatReporter;

import com.xmiles.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.xmiles.sceneadsdk.adcore.ad.listener.AdListener;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.AdWorker;
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 复制、粘贴-》立即删除页面
 */
public class SongShearDeleteActivity extends SongBaseActivity implements View.OnClickListener {

    /**
     * Page close button; showCloseButton makes it visible after the delay, and a click on it
     * finishes the activity.
     */
    public ImageView closeButton;

    public ConstraintLayout adContainer;
    public TextView adTitleView;
    public ImageView adCloseView;
    public ImageView adImageView;
    public ImageView adTagView;

    /**
     * Ad position id used for the SDK request and for every stat report in this class; set in
     * initData before loadNativeAd reads it.
     */
    public String adPosId;
    /**
     * Passed as the first argument to reportAdResult for both a failed result (0) and a shown
     * result (1).
     */
    public int adCode;
    /**
     * Kept so onAdLoaded can fetch the loaded native ad and onDestroy can release it.
     */
    public AdWorker adWorker;

    @Override
    public int getLayoutId() {
        return R.layout.song_activity_shear_delete;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        closeButton = findViewById(R.id.shear_delete_close);
        closeButton.setOnClickListener(this);
        // 延迟两秒显示关闭按钮
        closeButton.postDelayed(() -> showCloseButton(), 2 * 1000);

        adContainer = findViewById(R.id.shear_delete_ad_container);
        adTitleView = findViewById(R.id.shear_delete_ad_title);
        adCloseView = findViewById(R.id.shear_delete_ad_close);
        adImageView = findViewById(R.id.shear_delete_ad_image);
        adTagView = findViewById(R.id.shear_delete_ad_tag);
        // Both ids must be set before loadNativeAd, which builds the request from adPosId.
        adPosId = "2083";
        adCode = 133;
        loadNativeAd();
        // The clipboard is cleared right after the ad load is started, so clearing does not wait
        // for the ad result.
        ClipboardUtils.clearClipboard(getApplicationContext());
    }

    private void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
    }

    private void loadNativeAd() {
        AdWorkerParams params = new AdWorkerParams();
        // No banner container is given: the native ad's content is drawn into this activity's own
        // views in onAdLoaded.
        params.setBannerContainer(null);
        adWorker = new AdWorker(this, new SceneAdRequest(adPosId), params,
                new AdListener() {
                    public void onAdClicked() {
                        StatReporter.reportAdClick("Song", 5, 1, adPosId, 16, "");
                    }

                    public void onAdFailed(String msg) {
                        LogUtils2.log(adPosId + "展示失败：" + msg);
                        StatReporter.reportAdResult(adCode, "Song", "", adPosId, 0);
                    }

                    public void onAdLoaded() {
                        // The callback can arrive after the user has left, and touching views at
                        // that point is skipped.
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        NativeAd nativeAd = adWorker.getNativeAd();
                        // A usable ad needs a non-null ad, a non-empty description for the title
                        // and at least one image URL. Otherwise it goes down the failure path: an
                        // ad with an empty image list, for example, is logged and reported with
                        // result 0, and the card is not made visible here.
                        if (nativeAd == null || TextUtils.isEmpty(nativeAd.getDescription()) || nativeAd.getImageUrlList() == null || nativeAd.getImageUrlList().size() <= 0) {
                            onAdFailed("nativeAd is null");
                            return;
                        }
                        adContainer.setVisibility(View.VISIBLE);
                        adCloseView.setVisibility(View.VISIBLE);
                        adTitleView.setText(nativeAd.getDescription());
                        // Only the first image URL is shown.
                        String url = (String) nativeAd.getImageUrlList().get(0);
                        // Loads the image into adImageView with a color resource and a 6 dp corner
                        // radius on all corners, converted to pixels for the screen density.
                        GlideImageLoader.INSTANCE.displayUrlRoundedResourceCorners(SongShearDeleteActivity.this, url,
                                adImageView,
                                R.color.color_9e9e9e, DensityUtils.dp2px(6.0F), 0,
                                RoundedCornersTransformation.CornerType.ALL);
                        int adTag = nativeAd.getAdTag();
                        // A tag of zero or less means there is no tag drawable, and the tag view
                        // is then left as laid out.
                        if (adTag > 0) {
                            adTagView.setImageResource(adTag);
                            adTagView.setVisibility(View.VISIBLE);
                        }
                        // Hands the card to the ad SDK as both arguments of registerView.
                        nativeAd.registerView(adContainer, adContainer);
                        // The close icon gets its listener only once an ad has been filled in.
                        adCloseView.setOnClickListener(SongShearDeleteActivity.this);
                        StatReporter.reportAdShow("Song", 5, 1, adPosId, 16, "");
                        StatReporter.reportAdResult(adCode, "Song", "", adPosId, 1);
                    }

                    public void onAdShowed() {
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        // This id is looked up at run time and may be absent from the layout,
                        // hence the null check.
                        ImageView appIconView = findViewById(R.id.iv_app_icon);
                        if (appIconView != null) {
                            appIconView.setVisibility(View.VISIBLE);
                        }
                    }
                });
        adWorker.load();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.shear_delete_close) {//关闭页面
            finishSafely();
            StatReporter.reportPageClick("复制粘贴-立即删除", "关闭", "");
        } else if (id == R.id.shear_delete_ad_close) {
            // Hiding the card keeps the ad worker alive until onDestroy.
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the SDK worker created in loadNativeAd.
        if (adWorker != null) {
            adWorker.destroy();
        }
    }
}
