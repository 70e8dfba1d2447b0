/*
 * Shows a memory-clean prompt with a native ad and leaves after a single choice. initData reports
 * the page open, wires the close and confirm buttons and loads the ad for scene 283; when it
 * arrives with a description and an image, onAdLoaded fills the outside-ad views and registers the
 * container. Either button reports which one was tapped and finishes; the confirm path first
 * starts SongCleanResultActivity. onDestroy destroys the ad worker.
 */
package cn.pelvolix.search.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.pelvolix.search.R;
import cn.pelvolix.search.ui.base.SongBaseActivity;
import cn.pelvolix.search.utils.GlideImageLoader;
import cn.pelvolix.search.utils.LogUtils2;
import cn.pelvolix.search.utils.StatReporter;

import com.xmiles.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.xmiles.sceneadsdk.adcore.ad.listener.AdListener;
import com.xmiles.sceneadsdk.adcore.core.AdWorker;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest;

/**
 * 应用内的内存清理
 */
public class SongCleanActivity extends SongBaseActivity implements View.OnClickListener {
    public AdWorker adWorker;

    public static Intent createIntent(Context context) {
        return createLaunchIntent(context, SongCleanActivity.class);
    }

    /**
     * The worker is stored in the field before load so the listener can fetch the ad from it; the
     * ad views are looked up only when an ad arrives.
     */
    public void loadCleanAd() {
        AdWorkerParams adWorkerParams = new AdWorkerParams();
        adWorkerParams.setBannerContainer(null);
        adWorker = new AdWorker(this, new SceneAdRequest("283"), adWorkerParams, new AdListener() {
            @Override
            public void onAdLoaded() {
                NativeAd ad = adWorker.getNativeAd();
                // An ad without a description or an image is only logged; no result is reported
                // for it, and the ad views keep their layout defaults.
                if (ad == null || TextUtils.isEmpty(ad.getDescription()) || ad.getImageUrlList() == null || ad.getImageUrlList().size() <= 0) {
                    LogUtils2.log("内存清理广告展示失败：283");
                    return;
                }

                ConstraintLayout adContainer = findViewById(R.id.cl_outside_ad);
                ImageView adImage = findViewById(R.id.iv_outside_ad);
                TextView adTitleText = findViewById(R.id.tv_outside_ad_content);
                ImageView adTagImage = findViewById(R.id.iv_outside_ad_tag);

                String description = ad.getDescription();
                String imageUrl = ad.getImageUrlList().get(0).toString();
                int adTag = ad.getAdTag();
                adTitleText.setText(description);
                GlideImageLoader.INSTANCE.displayUrl(SongCleanActivity.this, imageUrl, adImage);
                // No tag drawable is set when the tag is zero or less.
                if (adTag > 0) {
                    adTagImage.setImageResource(adTag);
                }
                // The whole container is the ad's click area.
                ad.registerView(adContainer, adContainer);
            }

            @Override
            public void onAdFailed(String msg) {
                StatReporter.reportAdResult(15, "Xmoss", "", "283", 0);
                LogUtils2.log("内存清理广告展示失败：283");
            }

            @Override
            public void onAdClicked() {
                StatReporter.reportAdClick("Xmoss", 5, 1, "283", 17, "");
            }

            @Override
            public void onAdShowed() {
                // Success is reported here when the ad is shown, not when it loads.
                StatReporter.reportAdShow("Xmoss", 5, 1, "283", 17, "");
                StatReporter.reportAdResult(15, "Xmoss", "", "283", 1);
            }
        });
        adWorker.load();
    }


    @Override
    public int getLayoutId() {
        // The translucent status flag is added as a side effect while the base class asks for the
        // layout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        return R.layout.song_activity_clean;
    }

    @Override
    public void onClick(View v) {
        // Only the close and confirm views use this listener, so any other id is the confirm
        // button.
        if (v.getId() == R.id.iv_outside_ad_close) {
            StatReporter.reportButtonClick("内存清理", 23, "关闭");
        } else {
            //立即清理
            StatReporter.reportButtonClick("内存清理", 23, "立即清理");
            startActivity(new Intent(this, SongCleanResultActivity.class));
        }
        // Both paths finish this screen; the confirm path starts the result screen first.
        finishSafely();
    }

    @Override
    public void onDestroy() {
        if (adWorker != null) {
            adWorker.destroy();
            // Cleared so that later code sees no worker.
            adWorker = null;
        }
        super.onDestroy();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        StatReporter.reportPageOpen(2);
        findViewById(R.id.iv_outside_ad_close).setOnClickListener(this);
        findViewById(R.id.tv_outside_ad_confirm).setOnClickListener(this);
        loadCleanAd();
    }
}
