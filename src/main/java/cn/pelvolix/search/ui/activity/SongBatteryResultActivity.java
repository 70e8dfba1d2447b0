/*
 * Shows the result screen after battery optimization. It sets the status bar, reports the page
 * open, fills a tips line with a random number and starts loading a native ad. The ad callbacks
 * fill the ad card with a description, the first image and a tag icon, register the card with the
 * ad and report the result; the close and fail callbacks release the worker. The close button
 * appears after a two-second delay, and onClick handles both the page close and the ad-card close.
 * The adWorker field is shared by the loader, the callbacks and onDestroy, and is nulled once
 * destroyed, so a second release does nothing.
 */
package cn.pelvolix.search.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelvolix.search.R;
import cn.pelvolix.search.ui.base.SongBaseActivity;
import cn.pelvolix.search.utils.LogUtils2;
import cn.pelvolix.search.utils.RandomUtils;
import cn.pelvolix.search.utils.StatReporter;

import com.bumptech.glide.Glide;
import com.xmiles.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.xmiles.sceneadsdk.adcore.ad.listener.AdListener;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.AdWorker;
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest;

import unnamed.SongBarUtils;

/**
 * 电量优化页面
 */
public class SongBatteryResultActivity extends SongBaseActivity implements View.OnClickListener {
    /**
     * These views are looked up in initView and must be set before showCompleteTips runs, because
     * it writes tipsText and the ad callbacks read the ad card views.
     */
    public View rootView;
    public ImageView closeButton;
    public View adLayout;
    public ImageView adImage;
    public ImageView adCloseButton;
    public TextView adDescribe;
    public TextView tipsText;
    public AdWorker adWorker;
    public NativeAd nativeAd;

    /**
     * Passed as the second argument of both the ad click and ad show reports.
     */
    public static final int STATS_TYPE = 5;

    @Override
    public int getLayoutId() {
        return R.layout.song_activity_battery_result;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        SongBarUtils.setStatusBar(this, true);

        //电池优化统计信息
        StatReporter.reportPageOpen(4);
        // initView also starts the ad load, through showCompleteTips.
        initView();
    }

    private void initView() {
        rootView = findViewById(R.id.root_view);
        closeButton = findViewById(R.id.iv_close);
        adLayout = findViewById(R.id.app_clean_ad_layout);
        adImage = findViewById(R.id.app_clean_ad_image);
        adCloseButton = findViewById(R.id.iv_complete_ad_close);
        adDescribe = findViewById(R.id.app_clean_ad_describe);
        tipsText = findViewById(R.id.tv_complete_tips);

        closeButton.setOnClickListener(this);
        adCloseButton.setOnClickListener(this);
        showCompleteTips();

        // The posted runnable can fire after the activity is finishing, so showCloseButton checks
        // that the activity is still alive before showing the button.
        closeButton.postDelayed(this::showCloseButton, 2000);
    }

    private void showCloseButton() {
        if (closeButton != null && !isDestroyed() && !isFinishing()) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // eventName stays empty only on the early return, so every report carries one of the two
        // labels.
        String eventName = "";
        if (id == R.id.iv_close) {
            // The task is moved to the back before the activity finishes, and the close is then
            // reported.
            moveAllToBack();
            finishSafely();
            eventName = "关闭";
        } else if (id == R.id.iv_complete_ad_close) {
            // INVISIBLE rather than GONE keeps the card's space in the layout.
            adLayout.setVisibility(View.INVISIBLE);
            eventName = "关闭广告";
        }else {
            return;
        }
        StatReporter.reportButtonClick("Xmoss", 27, eventName);
    }

    private void showCompleteTips() {
        // The number placed into the tips string comes from RandomUtils.randomInt with bounds 10
        // and 25.
        tipsText.setText(String.format(
            getString(R.string.xmoss_text_battery_complete_tips), RandomUtils.randomInt(10, 25)
        ));
        loadAd();
    }

    private void loadAd() {
        AdWorkerParams adWorkerParams = new AdWorkerParams();
        // No banner container is given. onAdLoaded instead fills this layout's own views from the
        // native ad data.
        adWorkerParams.setBannerContainer(null);
        adWorker = new AdWorker(this, new SceneAdRequest("562"), adWorkerParams,
            new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Releasing goes through destroyAdWorker, which also nulls the field.
                    releaseAdWorker(SongBatteryResultActivity.this);
                }

                @Override
                public void onAdFailed(String msg) {
                    super.onAdFailed(msg);
                    // The worker is released first, then a result of 0 is reported and the failure
                    // is logged.
                    releaseAdWorker(SongBatteryResultActivity.this);
                    StatReporter.reportAdResult(
                        33, "Xmoss", "",
                        "562", 0
                    );
                    LogUtils2.log("电量优化广告展示失败：" + "562");
                }

                @Override
                public void onAdClicked() {
                    StatReporter.reportAdClick(
                        "Xmoss", STATS_TYPE, 1,
                        "562", 25, ""
                    );
                }

                @Override
                public void onAdLoaded() {
                    // The load can finish after the user has left the screen, so no views are
                    // touched then.
                    if (SongBatteryResultActivity.this.isDestroyed() || SongBatteryResultActivity.this.isFinishing()) {
                        return;
                    }
                    NativeAd ad = getAdWorker(SongBatteryResultActivity.this).getNativeAd();
                    if (ad == null) {
                        // A load with no native data is handled as a failure, so the worker is
                        // released and a 0 result is reported.
                        onAdFailed("No Native AD Data");
                        return;
                    }
                    View adLayout = getAdLayout(SongBatteryResultActivity.this);
                    adLayout.setVisibility(View.VISIBLE);
                    getAdCloseButton(SongBatteryResultActivity.this).setVisibility(View.VISIBLE);

                    getAdDescribe(SongBatteryResultActivity.this).setText(
                        ad.getDescription()
                    );
                    // Only the first image URL is used. A null or empty list leaves the image view
                    // unchanged.
                    if (ad.getImageUrlList() != null && !ad.getImageUrlList().isEmpty()) {
                        String adImageUrl = (String) ad.getImageUrlList().get(0);
                        Glide.with(getAdImage(SongBatteryResultActivity.this))
                                .load(adImageUrl).into(getAdImage(SongBatteryResultActivity.this));
                    }
                    ImageView adTagImage = findViewById(R.id.iv_outside_ad_tag);
                    int tagSrc = ad.getAdTag();
                    // A tag of 0 or less keeps the layout's default tag image.
                    if (tagSrc > 0){
                        adTagImage.setImageResource(tagSrc);
                    }

                    // The card is passed both as the container and as the view to register.
                    ad.registerView((ViewGroup) adLayout, adLayout);
                    getAdCloseButton(SongBatteryResultActivity.this).setOnClickListener(SongBatteryResultActivity.this);

                    // A shown ad reports a result of 1 and a show event, matching the 0 result
                    // reported on failure.
                    StatReporter.reportAdResult(
                        33, "Xmoss", "",
                        "562", 1
                    );
                    StatReporter.reportAdShow(
                        "Xmoss", STATS_TYPE, 1,
                        "562", 25, ""
                    );
                }
            });
        // load only starts the request. Its results arrive through the listener above.
        adWorker.load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the worker only if a callback has not already done so. The null check in
        // destroyAdWorker makes a repeat call harmless.
        destroyAdWorker();
    }

    private void destroyAdWorker() {
        if (adWorker != null) {
            adWorker.destroy();
            adWorker = null;
        }
    }

    /**
     * These static accessors let the anonymous listener reach the fields through the activity
     * instance. getAdWorker returns null once the worker has been released.
     */
    public static AdWorker getAdWorker(SongBatteryResultActivity activity) {
        return activity.adWorker;
    }

    public static void releaseAdWorker(SongBatteryResultActivity activity) {
        activity.destroyAdWorker();
    }

    public static View getAdLayout(SongBatteryResultActivity activity) {
        return activity.adLayout;
    }

    public static ImageView getAdCloseButton(SongBatteryResultActivity activity) {
        return activity.adCloseButton;
    }

    public static TextView getAdDescribe(SongBatteryResultActivity activity) {
        return activity.adDescribe;
    }

    public static ImageView getAdImage(SongBatteryResultActivity activity) {
        return activity.adImage;
    }
}
