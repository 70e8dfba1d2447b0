/*
 * Runs a three-step WiFi screen: step 1 shows an idle Lottie animation and a first native ad card;
 * tapping accelerate collapses step 1, reveals step 2 and spins three icons one after another, and
 * the last icon's end shows step 3 with installed non-system apps and the stored ad. Native ads
 * chain through loadAccelerateAd, which shows an ad or stores it in nativeAd for step 2 and step 3
 * to bind. The optimize button on step 3 loads a separate ad whose close or failure opens the
 * result page and finishes this screen. The app list is built on an IO scheduler and delivered to
 * the main thread while the steps run, and onDestroy destroys every ad worker and disposes that
 * load.
 */
package cn.pelvolix.search.ui.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pelvolix.search.R;
import cn.pelvolix.search.bean.SongAppInfo;
import cn.pelvolix.search.ui.adapter.SongWifiStep3AppListAdapter;
import cn.pelvolix.search.ui.base.SongBaseActivity;
import cn.pelvolix.search.utils.DensityUtils;
import cn.pelvolix.search.utils.GlideImageLoader;
import cn.pelvolix.search.utils.LogUtils2;
import cn.pelvolix.search.utils.StatReporter;
import cn.pelvolix.search.utils.ToastUtils2;

import com.airbnb.lottie.LottieAnimationView;
import com.xmiles.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.xmiles.sceneadsdk.adcore.ad.listener.AdListener;
import com.xmiles.sceneadsdk.adcore.core.AdWorker;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import unnamed.SchedulerIo;
import unnamed.SchedulerMain;
import unnamed.SongBarUtils;

/**
 * One onClick handles the close, accelerate, optimize and ad-close views, told apart by view id.
 */
public class SongWifiActivity extends SongBaseActivity implements View.OnClickListener {

    public ImageView closeButton;
    public LottieAnimationView wifiAnimation;
    public LottieAnimationView progressAnimation;

    public ConstraintLayout step1Layout;
    public TextView accelerateButton;

    public ConstraintLayout step2Layout;
    public ImageView accelerateIcon1, accelerateIcon2, accelerateIcon3;//加速过程中的三个小图标

    public ConstraintLayout step3Layout;
    public RecyclerView appList;
    public TextView optimizeButton;

    public ConstraintLayout adContainer;
    public ImageView adImage;
    public ImageView adCloseButton;
    public ImageView adTagIcon;
    public TextView adTitle;

    /**
     * The newest accelerate worker; loadAccelerateAd sets it and then loads it.
     */
    public AdWorker accelerateAd;
    // Every accelerate worker: a replaced one may still back the ad on the card, so all are
    // destroyed in onDestroy.
    public List<AdWorker> accelerateAds = new ArrayList<>();
    /**
     * The worker behind the step 3 optimize button, shown full screen as soon as it loads.
     */
    public AdWorker optimizeAd;

    //预加载并保存的广告，在加速过程和第三步中展示
    public NativeAd nativeAd;

    //app列表
    public Disposable appsDisposable;
    /**
     * Written on the main thread and read in showStep3. addAppInfo keeps it at most 4 entries.
     */
    public List<SongAppInfo> appInfos = new ArrayList<>();

    /**
     * Runs on the main thread through observeOn; items past the fourth are dropped.
     */
    private void addAppInfo(SongAppInfo appInfo) {
        if (appInfos.size() < 4) {
            appInfos.add(appInfo);
            // An app that arrives after step 3 bound the list is shown too.
            if (appList.getAdapter() != null) {
                appList.getAdapter().notifyItemInserted(appInfos.size() - 1);
            }
        }
    }

    /**
     * Runs on the IO scheduler and keeps apps that carry neither system flag. The size check here
     * reads a list the main thread fills, and the real cap of 4 is applied by addAppInfo.
     * onComplete is called even when the package list is null, so the stream always completes.
     */
    private void loadInstalledApps(ObservableEmitter<SongAppInfo> emitter) {
        PackageManager packageManager = getPackageManager();
        // May return null.
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        if (packages != null) {
            for (PackageInfo packageInfo : packages) {
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                        && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                    if (appInfos.size() < 5) {

                        SongAppInfo appInfo = new SongAppInfo();
                        appInfo.setAppName(packageInfo.applicationInfo.loadLabel(packageManager).toString());
                        appInfo.setPackageName(packageInfo.packageName);
                        appInfo.setAppIcon(packageInfo.applicationInfo.loadIcon(packageManager));

                        emitter.onNext(appInfo);
                    }
                }
            }
        }
        emitter.onComplete();
    }

    /**
     * Hides the card's content and removes its click target before step 2; the container itself
     * stays visible so the collapse animation can move it.
     */
    private void hideAdViews() {
        adImage.setVisibility(View.INVISIBLE);
        adTitle.setVisibility(View.INVISIBLE);
        adTagIcon.setVisibility(View.INVISIBLE);
        adCloseButton.setVisibility(View.INVISIBLE);
        adContainer.setOnClickListener(null);
    }

    /**
     * subscribeOn puts loadInstalledApps on the IO scheduler and observeOn delivers each item to
     * addAppInfo on the main thread.
     */
    private void startLoadingApps() {
        appsDisposable = Observable.<SongAppInfo>create(e -> loadInstalledApps(e))
                .observeOn(SchedulerMain.get())
                .subscribeOn(SchedulerIo.get())
                .subscribe(appInfo -> addAppInfo(appInfo));
    }

    public static Intent getStartIntent(Context context) {
        return createLaunchIntent(context, SongWifiActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.song_activity_wifi;
    }

    /**
     * Does nothing when the screen is finishing, the views are not yet found, or nAd is null. It
     * reads the first image URL without a check, which holds for ads from loadAccelerateAd because
     * it accepts only ads with at least one image URL.
     */
    private void bindAdCard(NativeAd nAd, boolean showCloseButton) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (adImage != null) {
            if (nAd != null) {
                adContainer.setVisibility(View.VISIBLE);
                adImage.setVisibility(View.VISIBLE);
                adTitle.setVisibility(View.VISIBLE);
                adCloseButton.setVisibility(showCloseButton ? View.VISIBLE : View.INVISIBLE);
                String desc = nAd.getDescription();
                // The image is drawn with all corners rounded by 6 dp, using the grey color
                // resource while it loads.
                String imgUrl = nAd.getImageUrlList().get(0).toString();
                int adTag = nAd.getAdTag();

                adTitle.setText(desc);
                GlideImageLoader.INSTANCE.displayUrlRoundedResourceCorners(this, imgUrl, adImage, R.color.color_9e9e9e, DensityUtils.dp2px(6.0F), 0, RoundedCornersTransformation.CornerType.ALL);

                // adTag is used as a drawable resource id. Zero or less hides the tag icon.
                if (adTag > 0) {
                    adTagIcon.setImageResource(adTag);
                    adTagIcon.setVisibility(View.VISIBLE);
                } else {
                    adTagIcon.setVisibility(View.INVISIBLE);
                }
                nAd.registerView(adContainer, adContainer);
            }
        }
    }


    /**
     * The list is bound only if apps have already arrived; once bound, addAppInfo notifies it of
     * later ones. The horizontal manager refuses scrolling, so at most the four kept apps sit side
     * by side.
     */
    private void showStep3() {
        if (appInfos.size() > 0) {
            LinearLayoutManager lm = new LinearLayoutManager(SongWifiActivity.this, LinearLayoutManager.HORIZONTAL, false) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            };
            SongWifiStep3AppListAdapter adapter = new SongWifiStep3AppListAdapter(SongWifiActivity.this, appInfos);

            appList.setLayoutManager(lm);
            appList.setAdapter(adapter);
            appList.setEnabled(false);
        }

        // Moves the ad card to 28 dp below the step 1 layout, then shows the stored ad with its
        // close button.
        ConstraintLayout.LayoutParams cp = (ConstraintLayout.LayoutParams) adContainer.getLayoutParams();
        cp.topMargin = DensityUtils.dp2px(28.0F);
        cp.topToBottom = R.id.cl_wifi_step_1;
        adContainer.setLayoutParams(cp);

        bindAdCard(nativeAd, true);

        step2Layout.setVisibility(View.GONE);
        step3Layout.setVisibility(View.VISIBLE);

        optimizeButton.setGravity(Gravity.CENTER);
    }

    /**
     * A banner-less request for ad "564" that shows itself on load. Both closing and failure call
     * openResultPage, so the result page opens whether or not the ad appears.
     */
    private void loadOptimizeAd() {
        AdWorkerParams adConfig = new AdWorkerParams();
        adConfig.setBannerContainer(null);
        // A second tap replaces the request, so the first one cannot open the result page too.
        if (optimizeAd != null) {
            optimizeAd.destroy();
        }
        optimizeAd = new AdWorker(this, new SceneAdRequest("564"), adConfig, new AdListener() {
            @Override
            public void onAdLoaded() {
                if (isDestroyed() || isFinishing()) {
                    return;
                }

                optimizeAd.show(SongWifiActivity.this);
                StatReporter.reportAdResult(35, "Xmoss",
                        "",
                        "564", 1);
                StatReporter.reportAdShow("Xmoss",
                        5, 1,
                        "564", 27,
                        "");
            }

            @Override
            public void onAdClosed() {
                openResultPage();
            }

            @Override
            public void onVideoFinish() {
                StatReporter.reportVideoFinish("564");
            }

            @Override
            public void onAdShowed() {
                ToastUtils2.showToast("正在优化中\n完成前请勿退出哦", 1);
            }

            @Override
            public void onAdClicked() {
                StatReporter.reportAdClick("Xmoss",
                        5, 1,
                        "564", 27,
                        "");
            }

            @Override
            public void onAdFailed(String msg) {
                openResultPage();
                StatReporter.reportAdResult(35, "Xmoss",
                        "",
                        "564", 0);
                LogUtils2.log("WiFi加速广告展示失败：564");
            }
        });
        optimizeAd.load();
    }

    /**
     * Starts SongWifiResultActivity and then finishes this screen.
     */
    private void openResultPage() {
        moveAllToBack();
        Intent intent = new Intent(SongWifiActivity.this, SongWifiResultActivity.class);
        startActivity(intent);

        finishSafely();
    }

    /**
     * Each icon spins 850 ms, with offsets 0, 850 and 1700 ms, so they end at 850, 1700 and 2550
     * ms; the third end moves to step 3. Meanwhile the stored ad is bound without a close button
     * and "311" is requested to be stored for step 3.
     */
    private void startRotateAnimation() {
        accelerateIcon1.setImageResource(R.mipmap.song_ic_accelerate_progress);
        accelerateIcon2.setImageResource(R.mipmap.song_ic_accelerate_progress);
        accelerateIcon3.setImageResource(R.mipmap.song_ic_accelerate_progress);

        //第一个icon的动画，从0度旋转到360度
        RotateAnimation rotateAnimation1 = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation1.setAnimationListener(new IconAnimationListener(accelerateIcon1));
        rotateAnimation1.setDuration(850);

        //第二个icon的动画，从0度旋转到360度
        RotateAnimation rotateAnimation2 = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation2.setStartOffset(850);
        rotateAnimation2.setDuration(850);
        rotateAnimation2.setAnimationListener(new IconAnimationListener(accelerateIcon2));

        //第三个icon的动画，从0度旋转到360度
        RotateAnimation rotateAnimation3 = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation3.setStartOffset(850 * 2);
        rotateAnimation3.setDuration(850);
        rotateAnimation3.setAnimationListener(new IconAnimationListener(accelerateIcon3));

        accelerateIcon1.startAnimation(rotateAnimation1);
        accelerateIcon2.startAnimation(rotateAnimation2);
        accelerateIcon3.startAnimation(rotateAnimation3);


        //如果有广告数据，则绑定，还请求下一个广告
        bindAdCard(nativeAd, false);
        loadAccelerateAd(19, "311", 15, true, false);
    }

    /**
     * Switches its own icon to the success image on end; only the listener for the third icon,
     * matched by id, moves to step 3.
     */
    public class IconAnimationListener implements Animation.AnimationListener {
        public ImageView icon;

        public IconAnimationListener(ImageView icon) {
            this.icon = icon;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            //动画结束图标换成成功
            icon.setImageResource(R.mipmap.song_ic_accelerate_success);

            //所有动画执行完毕，就切换到第三个视图
            if (icon.getId() == R.id.iv_accelerate_3) {
                showStep3();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Loops the idle WiFi animation until playProgressAnimation cancels it.
     */
    private void playWifiIdleAnimation() {
        wifiAnimation.setAnimation("lottie/wifi_nor.json");
        wifiAnimation.setImageAssetsFolder("lottie/wifi_nor");
        wifiAnimation.setRepeatCount(ValueAnimator.INFINITE);
        wifiAnimation.playAnimation();
    }

    /**
     * Replaces the idle animation with the progress animation, played once.
     */
    private void playProgressAnimation() {
        wifiAnimation.cancelAnimation();
        wifiAnimation.setVisibility(View.INVISIBLE);

        progressAnimation.setVisibility(View.VISIBLE);
        progressAnimation.setAnimation("lottie/wifi_progress.json");
        progressAnimation.setImageAssetsFolder("lottie/wifi_progress");
        progressAnimation.setRepeatCount(0);
        progressAnimation.playAnimation();
    }

    /**
     * Keeps the card's starting top margin so every frame computes its offset from that value
     * instead of compounding. The animator runs 500 ms with an accelerating curve and feeds
     * onAnimationUpdate; the button is disabled so a second tap cannot start another collapse.
     */
    private void animateStepCollapse() {
        ConstraintLayout.LayoutParams cp = (ConstraintLayout.LayoutParams) adContainer.getLayoutParams();
        int topMargin = cp.topMargin;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f);
        valueAnimator.addUpdateListener(animation -> onAnimationUpdate(cp, topMargin, animation));

        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.start();

        accelerateButton.setEnabled(false);
    }

    /**
     * 加载一个广告
     *
     * @param statId          上报ID
     * @param adId            广告id
     * @param adPosition      广告位id
     * @param storeAdOnly     只保存，不展示
     * @param showCloseButton 是否在广告上显示一个关闭按钮。
     */
    private void loadAccelerateAd(int statId, String adId, int adPosition, boolean storeAdOnly, boolean showCloseButton) {
        // Each call replaces accelerateAd. Chain: "284" is shown on step 1, which then loads "310"
        // and stores it. Step 2 then loads "311" and stores it too. Each listener reads its own
        // worker, since a later call may have replaced accelerateAd before this load answers.
        AdWorkerParams adConfig = new AdWorkerParams();
        adConfig.setBannerContainer(null);
        AdWorker worker = new AdWorker(this, new SceneAdRequest(adId), adConfig);
        accelerateAd = worker;
        accelerateAds.add(worker);
        worker.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                NativeAd nAd = worker.getNativeAd();

                // An ad is accepted only with a description and at least one image URL, which
                // bindAdCard needs.
                if (nAd != null && !TextUtils.isEmpty(nAd.getDescription())
                        && nAd.getImageUrlList() != null
                        && nAd.getImageUrlList().size() > 0) {

                    if (!storeAdOnly) {
                        //如果没有只保存的需求，则展示这个广告
                        bindAdCard(nAd, showCloseButton);

                        //然后再次加载一个广告放入缓存中，此时就需要持保存状态
                        loadAccelerateAd(18, "310", 15, true, showCloseButton);
                    } else {
                        // The stored ad replaces any earlier one, and startRotateAnimation or
                        // showStep3 binds it later. A stored request does not load another, so the
                        // chain stops here.
                        nativeAd = nAd;
                    }
                    StatReporter.reportAdResult(statId, "Xmoss",
                            "",
                            adId, 1);
                    StatReporter.reportAdShow("Xmoss",
                            5, 1,
                            adId, adPosition,
                            "");
                } else {
                    // An ad that loads without usable content is logged but not reported as a
                    // result.
                    LogUtils2.log("WiFi加速广告展示失败：" + adId);
                }
            }

            @Override
            public void onAdClicked() {
                StatReporter.reportAdClick("Xmoss",
                        5, 1,
                        adId, adPosition,
                        "");
            }

            @Override
            public void onAdFailed(String msg) {
                StatReporter.reportAdResult(statId, "Xmoss",
                        "",
                        adId, 0);
                LogUtils2.log("WiFi加速广告展示失败：" + adId);
            }
        });
        accelerateAd.load();
    }


    /**
     * After finding the views, starts the first ad "284" (shown with a close button), the idle
     * animation and the app load; the screen close button appears 2000 ms later.
     */
    private void initView() {
        closeButton = findViewById(R.id.iv_close);
        wifiAnimation = findViewById(R.id.lav_animation);
        progressAnimation = findViewById(R.id.lav_animation_progress);

        step1Layout = findViewById(R.id.cl_wifi_step_1);
        accelerateButton = findViewById(R.id.tv_accelerate);

        step2Layout = findViewById(R.id.cl_wifi_step_2);
        accelerateIcon1 = findViewById(R.id.iv_accelerate_1);
        accelerateIcon2 = findViewById(R.id.iv_accelerate_2);
        accelerateIcon3 = findViewById(R.id.iv_accelerate_3);

        step3Layout = findViewById(R.id.cl_wifi_step_3);
        appList = findViewById(R.id.rv_step_3_app_list);
        optimizeButton = findViewById(R.id.tv_step_3_optim);

        adContainer = findViewById(R.id.cl_container);
        adImage = findViewById(R.id.iv_ad_image);
        adCloseButton = findViewById(R.id.iv_ad_close);
        adTagIcon = findViewById(R.id.iv_ad_tag);
        adTitle = findViewById(R.id.tv_ad_title);

        closeButton.setOnClickListener(this);
        accelerateButton.setOnClickListener(this);
        optimizeButton.setOnClickListener(this);
        adCloseButton.setOnClickListener(this);

        loadAccelerateAd(17, "284", 15, false, true);
        playWifiIdleAnimation();
        startLoadingApps();

        closeButton.postDelayed(() -> showCloseButton(), 2000);
    }

    /**
     * The delayed runnable may fire after the screen starts finishing, so it checks first.
     */
    private void showCloseButton() {
        if (closeButton != null && !isDestroyed() && !isFinishing()) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Below 0.5 the card moves up by dp2px(value * 324) from its starting margin, so 0.25 lifts it
     * 81 dp; step 1 fades with alpha 0.5 minus the value, forced to 0 once under 0.2, so 0.25
     * gives 0.25 and values past 0.3 give 0. Past 0.3 step 2 appears.
     */
    private void onAnimationUpdate(ConstraintLayout.LayoutParams cp, int topMargin, ValueAnimator animation) {
        if (isDestroyed() || isFinishing() || adContainer == null) {
            return;
        }
        float animatedValue = (float) animation.getAnimatedValue();
        if (animatedValue < 0.5) {
            //将广告视图的y坐标向上挪动，并占用wifi图标的全部内容。
            cp.topMargin = topMargin - DensityUtils.dp2px((int) (animatedValue * 162 * 2));
            cp.topToBottom = R.id.space_over_accelerating;
            adContainer.setLayoutParams(cp);

            float alpha = 0.5f - animatedValue;
            if (alpha < 0.2) alpha = 0;
            //第一步Button隐藏
            step1Layout.setAlpha(alpha);
        }

        if (animatedValue > 0.3) {
            //第二步加速过程需要的内容全部出现
            if (step2Layout.getVisibility() != View.VISIBLE) {
                step2Layout.setVisibility(View.VISIBLE);

                cp = (ConstraintLayout.LayoutParams) adContainer.getLayoutParams();
                cp.bottomMargin = 0;
                cp.topToBottom = R.id.space_over_accelerating;
                adContainer.setLayoutParams(cp);

                startRotateAnimation();
            }
        }
    }

    /**
     * Sets the exit animation that pairs with the entry animation in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.song_bottom_silent, R.anim.song_bottom_out);
    }

    @Override
    public void finishSafely() {
        super.finishSafely();
        // From API 21 finishSafely never calls finish(), so the exit animation is set here too.
        overridePendingTransition(R.anim.song_bottom_silent, R.anim.song_bottom_out);
    }

    /**
     * Each handled view reports its label under button position 26; any other id returns without a
     * report.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        String label = "";
        if (id == R.id.iv_close) {
            finishSafely();
            label = "关闭";

        } else if (id == R.id.tv_accelerate) {
            hideAdViews();

            playProgressAnimation();
            animateStepCollapse();
            label = "立即加速";

        } else if (id == R.id.tv_step_3_optim) {
            // Step 3 reaches the result page only through this ad's close or failure.
            loadOptimizeAd();
            label = "深度优化";
        } else if (id == R.id.iv_ad_close) {
            adContainer.setVisibility(View.INVISIBLE);
            label = "关闭广告";
        } else {
            return;
        }

        StatReporter.reportButtonClick("Xmoss",
                26,
                label);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The entry animation pairs with the exit animation set in finishSafely and finish.
        overridePendingTransition(R.anim.song_bottom_in, R.anim.song_bottom_silent);
        super.onCreate(savedInstanceState);
    }

    /**
     * Every accelerate worker is destroyed, not just the newest, and the app load is disposed so
     * addAppInfo is not called on a destroyed screen.
     */
    @Override
    public void onDestroy() {
        for (AdWorker worker : accelerateAds) {
            worker.destroy();
        }
        if (optimizeAd != null) {
            optimizeAd.destroy();
        }
        if (appsDisposable != null && !appsDisposable.isDisposed()) {
            appsDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Sets the status bar, reports page 3 as opened, then builds the screen through initView.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        SongBarUtils.setStatusBar(this, true);
        StatReporter.reportPageOpen(3);

        initView();
    }
}
