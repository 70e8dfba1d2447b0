/*
 * Runs a battery fix screen: a ball shows a random score, a fix run animates it up to 90, and a
 * result step then lists installed apps and offers a deeper optimize button that leads to
 * SongBatteryResultActivity. initData binds the views, then either starts fixing at once when the
 * intent asks for it, or loads the slot 282 native ad, which then preloads a 312 banner whose
 * native ad the fix button later shows. The end of the rotation animator opens the result step and
 * loads slot 313; the optimize button loads slot 561, and its close or failure moves on. adWorker
 * passes from slot to slot, and the workers that loadBannerAd and loadResultAd swap out are kept
 * so that onDestroy releases them along with the current ones.
 */
package cn.pelvolix.search.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pelvolix.search.R;
import cn.pelvolix.search.SongSdk;
import cn.pelvolix.search.bean.SongAppInfo;
import cn.pelvolix.search.ui.adapter.SongWifiStep3AppListAdapter;
import cn.pelvolix.search.ui.base.SongBaseActivity;
import cn.pelvolix.search.ui.widget.SongBallProgressView;
import cn.pelvolix.search.ui.widget.SongInfoFlowView;
import cn.pelvolix.search.utils.DensityUtils;
import cn.pelvolix.search.utils.LogUtils2;
import cn.pelvolix.search.utils.RandomUtils;
import cn.pelvolix.search.utils.StatReporter;
import cn.pelvolix.search.utils.ToastUtils2;

import com.xmiles.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.xmiles.sceneadsdk.adcore.ad.listener.AdListener;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.AdWorker;
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest;

import java.util.ArrayList;
import java.util.List;

import unnamed.SongBarUtils;

public class SongBatteryActivity extends SongBaseActivity implements View.OnClickListener{

    public SongBallProgressView ballProgressView;
    public TextView fixButton;
    public ImageView circleImage;
    public TextView pointText;
    public TextView tipsText;
    public ViewGroup adContainer;
    public ImageView closeImage;
    /**
     * Holds the score on screen and is the start value of the progress animator, e.g. 52 animates
     * to 90.
     */
    public int progress;
    /**
     * adWorker holds slots 282, 312 and 313 in turn. wifiAdWorker holds only slot 561, so loading
     * it leaves the result step ad in place.
     */
    public AdWorker adWorker, wifiAdWorker;
    public ObjectAnimator rotationAnimator;
    public ValueAnimator progressAnimator;
    public ConstraintLayout step3Layout;
    public RecyclerView appListView;
    public TextView optimizeButton;
    public Group step2CircleGroup;
    /**
     * Set from the 312 worker when it loads and shown when the fix button is tapped; it stays null
     * if that load never succeeds.
     */
    public NativeAd nativeAd;
    // Workers that adWorker no longer holds; their ads can still be on screen, so onDestroy
    // releases them.
    public List<AdWorker> replacedAdWorkers = new ArrayList<>();

    /**
     * Length of one fix run: the progress animator runs this long, and the rotation runs half of
     * it twice.
     */
    public static final long VALUE_ANIMATION_DURATION = 2500L;

    public static Intent createIntent(Context context) {
        return createLaunchIntent(context, SongBatteryActivity.class);
    }

    private void releaseAdWorker() {
        if (null != adWorker) {
            adWorker.destroy();
            adWorker = null;
        }
    }

    private void releaseWifiAdWorker() {
        if (null != wifiAdWorker) {
            wifiAdWorker.destroy();
            wifiAdWorker = null;
        }
    }

    /**
     * Reads the float extra from the current intent, 0.5 when absent, and hands it to the ball
     * view.
     */
    private void applyBatteryPercent() {
        float defaultPercent = 0.5f;
        float percent = getIntent().getFloatExtra("battery_percent", defaultPercent);
        ballProgressView.setPercent(percent);
    }

    /**
     * Draws into adContainer only a native ad that has a description and at least one image.
     * Anything else, or an activity that is finishing, shows nothing.
     */
    private void showNativeAd(NativeAd nativeAd) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (nativeAd == null || TextUtils.isEmpty(nativeAd.getDescription()) || nativeAd.getImageUrlList() == null || nativeAd.getImageUrlList().size() <= 0) {
            return;
        }
        SongInfoFlowView flowView = new SongInfoFlowView(this);
        flowView.show(nativeAd, adContainer, adContainer);
    }

    /**
     * Slot 313 ad for the result step. The worker it replaces goes into replacedAdWorkers first,
     * so onDestroy can still release it.
     */
    private void loadResultAd() {
        AdWorkerParams adWorkerParams = new AdWorkerParams();
        adWorkerParams.setBannerContainer(null);
        replacedAdWorkers.add(adWorker);
        adWorker = new AdWorker(this, new SceneAdRequest("313"), adWorkerParams, new AdListener() {

            @Override
            public void onAdLoaded() {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                // A load without native data counts as a failure: the worker is released and
                // result 0 is reported.
                NativeAd nativeAd = adWorker.getNativeAd();
                if (nativeAd == null) {
                    onAdFailed("No Native AD Data");
                    return;
                }
                showNativeAd(nativeAd);
                StatReporter.reportAdResult(22, "Xmoss", "", "313", 1);
                StatReporter.reportAdShow("Xmoss", 5, 1, "313", 16, "");
            }

            @Override
            public void onAdClicked() {
                StatReporter.reportAdClick("Xmoss", 5, 1, "313", 16, "");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                releaseAdWorker();
            }

            @Override
            public void onAdFailed(String errorMsg) {
                super.onAdFailed(errorMsg);
                releaseAdWorker();
                StatReporter.reportAdResult(22, "Xmoss", "", "313", 0);
                LogUtils2.logError("电量优化广告展示失败：" + "313");
            }
        });

        adWorker.load();
    }

    /**
     * Slot 282, loaded when the screen opens without fixing. The only caller runs before any other
     * worker exists, so nothing needs to go into replacedAdWorkers here.
     */
    private void loadBatteryAd() {
        AdWorkerParams adWorkerParams = new AdWorkerParams();
        adWorkerParams.setBannerContainer(null);
        adWorker = new AdWorker(getActivity(), new SceneAdRequest("282"), adWorkerParams, new AdListener() {

            @Override
            public void onAdLoaded() {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (adWorker != null) {
                    NativeAd nativeAd = adWorker.getNativeAd();
                    if (nativeAd != null && !TextUtils.isEmpty(nativeAd.getDescription()) && nativeAd.getImageUrlList() != null && nativeAd.getImageUrlList().size() > 0) {
                        SongInfoFlowView flowView = new SongInfoFlowView(SongBatteryActivity.this);
                        flowView.show(nativeAd, adContainer, adContainer);
                        StatReporter.reportAdShow("Xmoss", 5, 1, "282", 16, "");
                    } else {
                        LogUtils2.logError("电量优化广告展示失败：282");
                    }
                    // The 312 banner is preloaded after any 282 load, even one with no usable
                    // native data; loadBannerAd moves this 282 worker into replacedAdWorkers.
                    loadBannerAd(true);
                }
                StatReporter.reportAdResult(20, "Xmoss", "", "282", 1);
            }

            @Override
            public void onAdClicked() {
                StatReporter.reportAdClick("Xmoss", 5, 1, "282", 16, "");
            }

            @Override
            public void onAdFailed(String errorMsg) {
                // No 312 preload follows a failure, so nativeAd stays null and a later fix tap
                // shows no ad.
                releaseAdWorker();
                StatReporter.reportAdResult(20, "Xmoss", "", "282", 0);
                LogUtils2.logError("电量优化广告展示失败：282");
            }
        });

        adWorker.load();
    }

    /**
     * With shouldLoad, starts a 312 banner worker on adContainer and keeps its native ad for
     * later. Without it, shows the native ad kept earlier, if there is one.
     */
    private void loadBannerAd(boolean shouldLoad) {
        if (shouldLoad) {
            AdWorkerParams adWorkerParams = new AdWorkerParams();
            adWorkerParams.setBannerContainer(adContainer);
            replacedAdWorkers.add(adWorker);
            adWorker = new AdWorker(getActivity(), new SceneAdRequest("312"), adWorkerParams, new AdListener() {

                @Override
                public void onAdLoaded() {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    if (adWorker != null) {
                        nativeAd = adWorker.getNativeAd();
                    }
                    StatReporter.reportAdShow("Xmoss", 5, 1, "312", 16, "");
                    StatReporter.reportAdResult(21, "Xmoss", "", "312", 1);
                }

                @Override
                public void onAdClicked() {
                    StatReporter.reportAdClick("Xmoss", 5, 1, "312", 16, "");
                }

                @Override
                public void onAdFailed(String errorMsg) {
                    StatReporter.reportAdResult(21, "Xmoss", "", "312", 0);
                    LogUtils2.logError("电量优化广告展示失败：312");
                }
            });

            adWorker.load();
        } else {
            showNativeAd(nativeAd);
        }
    }

    /**
     * Slot 312 for a screen opened straight into fixing. Unlike loadBannerAd, it shows the loaded
     * native ad at once.
     */
    private void loadBannerAdAndShow() {
        AdWorkerParams adWorkerParams = new AdWorkerParams();
        adWorkerParams.setBannerContainer(adContainer);
        adWorker = new AdWorker(getActivity(), new SceneAdRequest("312"), adWorkerParams, new AdListener() {

            @Override
            public void onAdLoaded() {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                // adWorker already holds 313 (or null) when 312 answers after the fix ended.
                if (adWorker != null) {
                    nativeAd = adWorker.getNativeAd();
                }
                if (nativeAd != null) {
                    showNativeAd(nativeAd);
                }
                StatReporter.reportAdShow("Xmoss", 5, 1, "312", 16, "");
                StatReporter.reportAdResult(21, "Xmoss", "", "312", 1);
            }

            @Override
            public void onAdClicked() {
                StatReporter.reportAdClick("Xmoss", 5, 1, "312", 16, "");
            }

            @Override
            public void onAdFailed(String errorMsg) {
                StatReporter.reportAdResult(21, "Xmoss", "", "312", 0);
                LogUtils2.logError("电量优化广告展示失败：312");
            }
        });

        adWorker.load();
    }

    /**
     * Switches to step 3. The app list is filled only when installed apps exist. The ad container
     * is re-anchored below the step 3 layout with a 24 dp margin, and the step 2 views are hidden.
     * Nothing happens once the activity is finishing, e.g. when onDestroy cancels the rotation.
     */
    private void showResultPage() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        List<SongAppInfo> apps = SongSdk.getInstalledApps();
        if (apps.size() > 0) {
            // Horizontal scrolling is switched off and the list disabled, so the app row is only
            // for display.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            };
            SongWifiStep3AppListAdapter appListAdapter = new SongWifiStep3AppListAdapter(this, apps);
            appListView.setLayoutManager(layoutManager);
            appListView.setAdapter(appListAdapter);
            appListView.setEnabled(false);
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) adContainer.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dp2px(24f);
        layoutParams.topToBottom = R.id.cl_battery_step_3;
        adContainer.setLayoutParams(layoutParams);
        step2CircleGroup.setVisibility(View.GONE);
        pointText.setVisibility(View.GONE);
        tipsText.setVisibility(View.GONE);
        fixButton.setVisibility(View.GONE);
        step3Layout.setVisibility(View.VISIBLE);
        optimizeButton.setGravity(Gravity.CENTER);
        optimizeButton.setOnClickListener(this);
        loadResultAd();
    }

    /**
     * Slot 561 uses its own field so it does not replace adWorker. Close and failure both call
     * navigateToResult, so the user moves on either way. The worker of an earlier tap is released
     * first, so only one of them opens the result.
     */
    private void loadWifiBoostAd() {
        releaseWifiAdWorker();
        AdWorkerParams adWorkerParams = new AdWorkerParams();
        adWorkerParams.setBannerContainer(null);
        wifiAdWorker = new AdWorker(this, new SceneAdRequest("561"), adWorkerParams, new AdListener() {

            @Override
            public void onAdLoaded() {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                wifiAdWorker.show(SongBatteryActivity.this);
                StatReporter.reportAdResult(32, "Xmoss", "", "561", 1);
                StatReporter.reportAdShow("Xmoss", 5, 1, "561", 24, "");
            }

            @Override
            public void onAdClicked() {
                StatReporter.reportAdClick("Xmoss", 5, 1, "561", 24, "");
            }

            @Override
            public void onAdClosed() {
                navigateToResult();
            }

            @Override
            public void onAdShowed() {
                ToastUtils2.showToast("正在优化中\n完成前请勿退出哦", Toast.LENGTH_LONG);
            }

            @Override
            public void onAdFailed(String errorMsg) {
                navigateToResult();
                StatReporter.reportAdResult(32, "Xmoss", "", "561", 0);
                LogUtils2.logError("WiFi加速广告展示失败：561");
            }

            @Override
            public void onVideoFinish() {
                StatReporter.reportVideoFinish("561");
            }
        });

        wifiAdWorker.load();
    }

    /**
     * Disables and hides the fix button before animating, so a second tap cannot start another
     * run. shouldLoad is true only when the screen opened with the fixing flag: 312 is then
     * fetched and shown; otherwise the ad preloaded after 282 is shown.
     */
    private void startBatteryFix(boolean shouldLoad) {
        fixButton.setEnabled(false);
        fixButton.setText("修复中…");
        fixButton.setAlpha(0.7f);
        tipsText.setText("正在修复电量消耗…");
        fixButton.setVisibility(View.INVISIBLE);
        startAnimations();
        if (shouldLoad) {
            loadBannerAdAndShow();
        } else {
            loadBannerAd(false);
        }
    }

    /**
     * The rotation lasts 1250 ms and repeats once, so the circle turns twice in 2500 ms and ends
     * with the progress animator. Only the rotation's end opens the result step. Progress runs
     * from the current score to 90, e.g. 50 to 90 is 40 points over 2500 ms.
     */
    private void startAnimations() {
        rotationAnimator = ObjectAnimator.ofFloat(circleImage, "rotation", 0f, 360f);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotationAnimator.setRepeatCount(1);
        rotationAnimator.setDuration(VALUE_ANIMATION_DURATION / 2);
        rotationAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showResultPage();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

        });

        progressAnimator = ValueAnimator.ofInt(progress, 90);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.setDuration(VALUE_ANIMATION_DURATION);
        progressAnimator.addUpdateListener(this::updateProgress);
        rotationAnimator.start();
        progressAnimator.start();
    }

    private void cancelAnimations() {
        if (null != rotationAnimator) {
            rotationAnimator.cancel();
        }
        if (null != progressAnimator) {
            progressAnimator.cancel();
        }
    }

    /**
     * Writes the score followed by one unit character drawn at 70% size, e.g. 55 gives three
     * characters with a smaller last one. Scores below 60 are yellow, and 60 and above are white.
     */
    private void setBatteryPercent(int percent) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (null != ballProgressView) {
            ballProgressView.setProgress(percent);

            String content = percent + "分";
            SpannableString spannableString = new SpannableString(content);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
            spannableString.setSpan(sizeSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            pointText.setText(spannableString);
            pointText.setTypeface(Typeface.DEFAULT_BOLD);
            if (percent < 60) {
                pointText.setTextColor(Color.parseColor("#FFEA11"));
            } else {
                pointText.setTextColor(Color.parseColor("#ffffff"));
            }
        }
    }

    /**
     * Binds the views and takes the starting score from RandomUtils.randomInt(45, 60). The
     * batteryShowFixing extra chooses between fixing at once and loading the 282 ad first; either
     * way the close button appears 2 seconds later.
     */
    private void initView() {
        ballProgressView = findViewById(R.id.view_ball_progress);
        fixButton = findViewById(R.id.btn_fix);
        circleImage = findViewById(R.id.iv_circle);
        pointText = findViewById(R.id.tv_point);
        tipsText = findViewById(R.id.tv_tips);
        adContainer = findViewById(R.id.ad_container);
        closeImage = findViewById(R.id.iv_close);
        step3Layout = findViewById(R.id.cl_battery_step_3);
        appListView = findViewById(R.id.rv_step_3_app_list);
        optimizeButton = findViewById(R.id.tv_step_3_optim);
        step2CircleGroup = findViewById(R.id.group_step_2_circle);
        fixButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        progress = RandomUtils.randomInt(45, 60);
        setBatteryPercent(progress);
        boolean shouldFix = getIntent().getBooleanExtra("batteryShowFixing", false);
        if (shouldFix) {
            startBatteryFix(true);
        } else {
            loadBatteryAd();
        }
        closeImage.postDelayed(this::showCloseButton, 2000L);
    }

    /**
     * Checked because the delayed post can run after the activity has begun finishing.
     */
    private void showCloseButton() {
        if (null != closeImage && !isDestroyed() && !isFinishing()) {
            closeImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on each animation frame, showing the value and storing it, so progress holds the last
     * score shown.
     */
    private void updateProgress(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        setBatteryPercent(value);
        progress = value;
    }

    /**
     * Starts the result activity before finishing this one. moveAllToBack and finishSafely come
     * from the base activity.
     */
    private void navigateToResult() {
        moveAllToBack();
        startActivity(new Intent(this, SongBatteryResultActivity.class));
        finishSafely();
    }

    // ================================
    // public methods
    // ================================

    @Override
    public int getLayoutId() {
        return R.layout.song_activity_battery;
    }

    @Override
    public void onClick(View v) {
        // btnName stays null for any other view, so only the three known buttons are reported.
        String btnName = null;
        int id = v.getId();
        if (id == R.id.iv_back || id == R.id.iv_close) {
            finishSafely();
            btnName = "关闭";
        } else if (id == R.id.btn_fix) {
            startBatteryFix(false);
            btnName = "一键修复";
        } else if (id == R.id.tv_step_3_optim) {
            loadWifiBoostAd();
            btnName = "深度优化";
        }
        if (!TextUtils.isEmpty(btnName)) {
            StatReporter.reportButtonClick("Xmoss", 27, btnName);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases all ad workers and stops the animators; the rotation end this fires is ignored
        // by showResultPage.
        releaseAdWorker();
        releaseWifiAdWorker();
        // Entries can be null, because loadResultAd and loadBannerAd add adWorker even when it
        // holds nothing.
        for (AdWorker worker : replacedAdWorkers) {
            if (worker != null) {
                worker.destroy();
            }
        }
        cancelAnimations();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This must come before applyBatteryPercent, which reads getIntent and would otherwise
        // still see the launch intent.
        setIntent(intent);
        applyBatteryPercent();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Order matters: applyBatteryPercent needs ballProgressView, which initView binds.
        SongBarUtils.setStatusBar(this, true);
        StatReporter.reportPageOpen(4);
        initView();
        applyBatteryPercent();
    }

}
