/*
 * Shows a bottom-sliding result page that animates a score from a random start up to 100, shows a
 * random cleanable size and loads one native ad into a card. initView wires the views, then starts
 * the ad load and the score animation, and reveals the close button after a delay. The ad listener
 * fills the card through showAd only when the ad has a description and at least one image, and it
 * reports load, show and click events. Taps on close, ad close and the clean button each report a
 * button-click event, and onDestroy releases the ad worker.
 */
package cn.pelvolix.search.ui.activity;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.pelvolix.search.R;
import cn.pelvolix.search.common.AdScheduler;
import cn.pelvolix.search.ui.base.SongBaseActivity;
import cn.pelvolix.search.utils.DensityUtils;
import cn.pelvolix.search.utils.GlideImageLoader;
import cn.pelvolix.search.utils.LogUtils2;
import cn.pelvolix.search.utils.RandomUtils;
import cn.pelvolix.search.utils.StatReporter;

import com.xmiles.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.xmiles.sceneadsdk.adcore.ad.listener.AdListener;
import com.xmiles.sceneadsdk.adcore.core.AdWorker;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import unnamed.SongBarUtils;

public class SongWifiResultActivity extends SongBaseActivity implements View.OnClickListener {

    public AdWorker adWorker;
    //清理进度动画
    public int initialScore = RandomUtils.randomInt(50, 70);

    public ImageView closeButton;
    //分数结果展示
    public TextView scoreText;
    public ConstraintLayout container;
    public ImageView adImage;
    public ImageView adCloseButton;
    public ImageView adTagIcon;

    public TextView adTitle;
    public TextView adDetail;

    public TextView cleanTipsText;
    public TextView cleanButton;

    /**
     * Whole and fraction parts of the cleanable size; the tips text and startTrashClean both build
     * the same string from them, e.g. 412 and 37 give "412.37MB".
     */
    public int cleanSizeInt = RandomUtils.randomInt(210, 980);
    public int cleanSizeDecimal = RandomUtils.randomInt(10, 99);

    @Override
    public int getLayoutId() {
        return R.layout.song_activity_wifi_result;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Replaces the default enter transition with a slide in from the bottom.
        overridePendingTransition(R.anim.song_bottom_in, R.anim.song_bottom_silent);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation must follow super.finish to replace the default close transition.
        // Below API 21 finishSafely comes through here.
        overridePendingTransition(R.anim.song_bottom_silent, R.anim.song_bottom_out);
    }

    @Override
    public void finishSafely() {
        super.finishSafely();
        // From API 21 finishSafely never calls finish(), so the exit animation is set here too.
        overridePendingTransition(R.anim.song_bottom_silent, R.anim.song_bottom_out);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        SongBarUtils.setStatusBar(this, true);

        // The page-open report goes out before the views are wired; initView then starts the ad
        // load and the animations.
        StatReporter.reportPageOpen(3);
        initView();
    }

    @Override
    public void onClick(View view) {
        // Only the handled ids reach the click report; any other view returns early.
        String event = "";
        switch (view.getId()) {
            //关闭页面
            case R.id.iv_close:
                event = "关闭";
                moveAllToBack();
                finishSafely();
                break;
            //关闭广告
            case R.id.iv_ad_close:
                event = "关闭广告";
                // INVISIBLE rather than GONE keeps the card's space, so the layout around it does
                // not shift when the ad is closed.
                container.setVisibility(View.INVISIBLE);
                break;
            //立即清理
            case R.id.tv_bottom_clean:
                event = "立即清理";
                // Sends the same size string the tips text shows, so the clean flow starts from
                // the figure the user saw.
                AdScheduler.startTrashClean(cleanSizeInt + "." + cleanSizeDecimal + "MB");
                break;
            default:
                return;
        }
        StatReporter.reportButtonClick("Xmoss", 26, event);
    }

    @Override
    public void onDestroy() {
        // Stays null if initView never ran, because only loadAd creates the worker.
        if (adWorker != null) {
            adWorker.destroy();
        }
        super.onDestroy();
    }

    private void initView() {

        closeButton = findViewById(R.id.iv_close);
        scoreText = findViewById(R.id.tv_score_result);

        container = findViewById(R.id.cl_container);
        adImage = findViewById(R.id.iv_ad_image);
        adCloseButton = findViewById(R.id.iv_ad_close);

        adTagIcon = findViewById(R.id.iv_ad_tag);

        adTitle = findViewById(R.id.tv_ad_title);
        adDetail = findViewById(R.id.tv_ad_detail);

        cleanTipsText = findViewById(R.id.tv_bottom_clean_tips);
        cleanButton = findViewById(R.id.tv_bottom_clean);

        closeButton.setOnClickListener(this);
        adCloseButton.setOnClickListener(this);

        // adDetail's id has no case in onClick, so its taps take the default branch and send no
        // click report.
        adDetail.setOnClickListener(this);
        cleanButton.setOnClickListener(this);

        // Html.fromHtml colours only the size figure inside the sentence.
        cleanTipsText.setText(Html.fromHtml("有<font color=\"#FDFB44\">" + cleanSizeInt + "." + cleanSizeDecimal + "MB</font>手机垃圾待清理"));

        loadAd();

        startScoreAnimation();

        // The close button appears 2 seconds later; showCloseButton rechecks the activity because
        // the post can run after the page has closed.
        closeButton.postDelayed(this::showCloseButton, 2000);
    }

    private void showCloseButton() {
        if (closeButton != null && !isDestroyed() && !isFinishing()) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    private void loadAd() {
        AdWorkerParams params = new AdWorkerParams();
        params.setBannerContainer(null);
        // The field is assigned before load() is called because onAdLoaded reads the ad back
        // through adWorker.
        adWorker = new AdWorker(this, new SceneAdRequest("563"), params, new AdListener() {
            @Override
            public void onAdFailed(String reason) {
                StatReporter.reportAdResult(34, "Xmoss", "", "563", 0);
                LogUtils2.log("WiFi加速广告展示失败：" + "563");
            }

            @Override
            public void onAdClicked() {
                StatReporter.reportAdClick("Xmoss", 5, 1
                        , "563", 26, "");
            }

            @Override
            public void onAdLoaded() {
                // The ad can arrive after the page has closed; in that case nothing is shown or
                // reported.
                if (isDestroyed() || isFinishing()) {
                    return;
                }

                NativeAd nativeAd = adWorker.getNativeAd();

                // An ad without a description or an image cannot fill the card, so it is only
                // logged and no success is reported.
                if (nativeAd == null || TextUtils.isEmpty(nativeAd.getDescription()) || nativeAd.getImageUrlList() == null
                        || nativeAd.getImageUrlList().size() <= 0) {
                    LogUtils2.log("WiFi加速广告展示失败：" + "563");
                    return;
                }

                showAd(nativeAd);
                //上报广告加载成功
                StatReporter.reportAdResult(34, "Xmoss", "", "563", 1);
                //上报广告展示
                StatReporter.reportAdShow("Xmoss", 5, 1
                        , "563", 26, "");

            }
        });
        adWorker.load();
    }

    private void showAd(NativeAd nativeAd) {
        // Guards a late or repeated call after the page has closed, or before the views exist.
        if (isDestroyed() || isFinishing() || adImage == null || nativeAd == null) {
            return;
        }

        container.setVisibility(View.VISIBLE);

        adImage.setVisibility(View.VISIBLE);
        adTitle.setVisibility(View.VISIBLE);
        adCloseButton.setVisibility(View.VISIBLE);
        String detail = nativeAd.getDescription();
        // Only the first image is used; onAdLoaded has already made sure the list is not empty.
        String imageUrl = nativeAd.getImageUrlList().get(0).toString();
        // The ad tag is used directly as a drawable resource id; zero or below leaves the tag icon
        // as the layout sets it.
        int adTag = nativeAd.getAdTag();
        adTitle.setText(detail);
        GlideImageLoader.INSTANCE
                .displayUrlRoundedResourceCorners(this, imageUrl, adImage, R.color.color_9e9e9e, DensityUtils.dp2px(6.0F), 0,
                        RoundedCornersTransformation.CornerType.ALL);

        if (adTag > 0) {
            adTagIcon.setImageResource(adTag);
            adTagIcon.setVisibility(View.VISIBLE);
        }

        // The whole card becomes the ad's clickable area, and the detail view is also registered
        // with its parent when it is showing.
        nativeAd.registerView(container, container);
        if (adDetail.getVisibility() == View.VISIBLE && adDetail.getParent() != null) {
            nativeAd.registerView((ViewGroup) adDetail.getParent(), adDetail);
        }
    }

    private void startScoreAnimation() {
        // Counts from initialScore to 100 over 300 ms while speeding up; e.g. a start of 60 shows
        // "60分" first and "100分" last.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(initialScore, 100);
        valueAnimator.addUpdateListener(this::updateScore);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.start();
    }

    private void updateScore(ValueAnimator animator) {
        int progress = (int) animator.getAnimatedValue();
        scoreText.setText(String.format("%d分", progress));
    }
}
