/*
 * Shows a charging screen whose look follows the battery ratio from SongSdk, plays a staged
 * accelerate animation on request and shows native ads around it. initData binds the views, starts
 * a chain of two ad loads and calls refreshChargeState, which picks the background, tips and
 * report page from the ratio and restarts the ring rotation. A tap on the accelerate button runs
 * startAccelerate, whose slide leads into six timed icon rotations and then showFullChargeState.
 * Unplugging the charger posts an EventBus message that sets chargeFinished and shows the full or
 * interrupted result. The result screens bind the second, stored ad, and onDestroy releases the
 * workers, receiver, subscription and animators.
 */
package cn.pelvolix.search.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;

import cn.pelvolix.search.R;
import cn.pelvolix.search.SongSdk;
import cn.pelvolix.search.ui.base.SongBaseActivity;
import cn.pelvolix.search.ui.widget.SongWhiteBallProgressView;
import cn.pelvolix.search.utils.DensityUtils;
import cn.pelvolix.search.utils.GlideImageLoader;
import cn.pelvolix.search.utils.LogUtils2;
import cn.pelvolix.search.utils.RandomUtils;
import cn.pelvolix.search.utils.StatReporter;

import com.airbnb.lottie.LottieAnimationView;
import com.xmiles.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.xmiles.sceneadsdk.adcore.ad.listener.AdListener;
import com.xmiles.sceneadsdk.adcore.core.AdWorker;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.base.common.EventMessage;
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.StringBuilderHelper;

/**
 * 充电页
 */
public class SongChargeActivity extends SongBaseActivity implements View.OnClickListener {
    public ConstraintLayout chargeLayout;
    //关闭按钮
    public ImageView closeButton;
    //标题
    public TextView titleText;
    //环形图片控件
    public ImageView circleImage;
    //充电进度
    public SongWhiteBallProgressView progressView;
    //加速动画控件
    public LottieAnimationView accelerateAnimView;
    //充满文本
    public TextView fullText;
    //加速tips
    public TextView accelerateTipsText;
    //点击加速按钮
    public TextView clickAccelerateText;
    //广告布局
    public ConstraintLayout adContainer;
    //广告图
    public ImageView adImage;
    //广告关闭按钮
    public ImageView adCloseButton;
    //广告标签
    public ImageView adTagImage;
    //广告标题
    public TextView adTitleText;
    //广告详情
    public ImageView adDetailImage;
    //加速按钮
    public TextView accelerateText;
    //加速布局
    public LinearLayout accelerateLayout;
    /**
     * The six step icons of the accelerate panel; startItemAnimations spins them one after another
     * and swaps each to a finished image.
     */
    public ImageView accelerateIcon1;
    public ImageView accelerateIcon2;
    public ImageView accelerateIcon3;
    public ImageView accelerateIcon4;
    public ImageView accelerateIcon5;
    public ImageView accelerateIcon6;
    public TextView accelerateResultText;
    public TextView accelerateResultTipsText;
    public TextView adDetailText;
    /**
     * Hidden as a whole whenever the accelerate, full or result states take over the screen.
     */
    public Group normalGroup;
    /**
     * Holds whichever worker requestSceneAd created last; after the first ad loads, the worker of
     * the chained second request replaces it.
     */
    public AdWorker adWorker;
    // The first ad's worker, kept for onDestroy after the chained request replaces adWorker.
    public AdWorker firstAdWorker;

    /**
     * The second ad, stored when the chained request loads and bound only later by
     * showFullChargeState or showChargeResult; while it is null those calls bind nothing.
     */
    public NativeAd nativeAd;
    public ObjectAnimator rotateAnimator;
    public ObjectAnimator slideAnimator;
    /**
     * Filled by startItemAnimations with one rotation per icon, so cancelAnimators can stop any
     * that is still running or waiting on its start delay.
     */
    public List<ObjectAnimator> animators = new ArrayList<>();

    /**
     * Set once the unplug event arrives; it stops a late end of the icon rotations from
     * overwriting the result screen.
     */
    public boolean chargeFinished = false;
    //电量比例
    public float chargeProgress = 0.5f;
    /**
     * Posts event 10007 when the charger is unplugged, so onReceiveMessage shows the full or
     * interrupted result. Registered in onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver powerDisconnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The ratio travels as the message payload, but showChargeResult reads the ratio again
            // itself.
            EventBus.getDefault().post(new EventMessage<>(10007, SongSdk.getBatteryRatio()));
        }
    };


    /**
     * 预计剩余充电时间
     *
     * @param isFull true-总时长取80~100分钟的随机值 false-总时长120分钟
     */
    private String buildRemainingTime(boolean isFull) {
        // Also overwrites the shared chargeProgress field, which bindNativeAd and
        // startRotateAnimation read later.
        chargeProgress = SongSdk.getBatteryRatio();
        int totalMinutes = isFull ? RandomUtils.randomInt(80, 100) : 120;
        // Minutes left scale with the missing share of charge, truncated to int: at ratio 0.25
        // with a 120 total that is 90, shown as 1小时30分钟.
        int value = (int) (totalMinutes * (1f - chargeProgress));
        // Exactly 60 minutes stays in the minutes form: ratio 0.5 with a 120 total gives 60, shown
        // as 60分钟.
        if (value > 60) {
            return String.format("%d小时%d分钟", value / 60, value % 60);
        } else {
            return String.format("%d分钟", value);
        }

    }

    /**
     * Intent for starting this screen, built by the base class helper.
     */
    public static Intent createIntent(Context context) {
        return createLaunchIntent(context, SongChargeActivity.class);
    }


    /**
     * Stops every animator this screen keeps, so none keeps running after onDestroy. The two
     * single animators are cleared only when they were started (isStarted also covers a pending
     * start delay). The list itself is never emptied.
     */
    private void cancelAnimators() {
        if (rotateAnimator != null && rotateAnimator.isStarted()) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }

        if (slideAnimator != null && slideAnimator.isStarted()) {
            slideAnimator.cancel();
            slideAnimator = null;
        }

        if (animators != null && animators.size() > 0) {
            for (ObjectAnimator animator : animators) {
                if (animator != null && animator.isStarted()) {
                    animator.cancel();
                }
            }
        }
    }

    /**
     * Runs when the sixth accelerate icon finishes rotating. The chargeFinished guard keeps it
     * from replacing the result screen that onReceiveMessage has already shown, and the lifecycle
     * check from touching a closing screen when cancelAnimators ends the rotation.
     */
    private void showFullChargeState() {
        if (chargeFinished || isDestroyed() || isFinishing()) {
            return;
        }
        //提示
        accelerateResultTipsText.setText(StringBuilderHelper.newBuilder("预计充电完成时间还需").append(buildRemainingTime(true)).toString());
        chargeLayout.setBackgroundResource(R.drawable.song_bg_charge_blue);
        titleText.setVisibility(View.INVISIBLE);
        accelerateAnimView.setVisibility(View.INVISIBLE);
        clickAccelerateText.setVisibility(View.INVISIBLE);
        normalGroup.setVisibility(View.INVISIBLE);
        accelerateTipsText.setVisibility(View.INVISIBLE);
        accelerateText.setVisibility(View.INVISIBLE);
        accelerateLayout.setVisibility(View.INVISIBLE);
        accelerateResultText.setVisibility(View.VISIBLE);
        accelerateResultTipsText.setVisibility(View.VISIBLE);

        //修改广告布局，显示在详情按钮上方
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) adContainer.getLayoutParams();
        layoutParams.bottomToBottom = ConstraintSet.UNSET;
        layoutParams.bottomToTop = R.id.tv_ad_detail;
        layoutParams.bottomMargin = DensityUtils.dp2px(35);
        adContainer.setLayoutParams(layoutParams);
        bindNativeAd(nativeAd, true);
        StatReporter.reportPage("充电", "充电速度提升页曝光", 6);
    }

    private void bindNativeAd(NativeAd nativeAd, boolean isAccelerate) {
        // A null adImage means initView has not run yet; a null ad (second request not loaded or
        // rejected) leaves the ad area as it was.
        if (isDestroyed() || isFinishing() || adImage == null || nativeAd == null) {
            return;
        }
        adContainer.setVisibility(View.VISIBLE);
        adImage.setVisibility(View.VISIBLE);
        adTitleText.setVisibility(View.VISIBLE);
        adCloseButton.setVisibility(View.VISIBLE);
        adDetailImage.setVisibility(View.VISIBLE);
        String description = nativeAd.getDescription();
        // Only the first image is used; requestSceneAd has already checked that the list is not
        // empty before any ad reaches this method.
        String imageUrl = nativeAd.getImageUrlList().get(0).toString();
        int adTag = nativeAd.getAdTag();
        adTitleText.setText(description);
        GlideImageLoader.INSTANCE.displayUrlRoundedResourceCorners(this, imageUrl, adImage, R.color.color_9e9e9e, DensityUtils.dp2px(6), 0, RoundedCornersTransformation.CornerType.ALL);
        // A tag of zero or less means no tag drawable; the tag view then keeps its previous
        // visibility.
        if (adTag > 0) {
            adTagImage.setImageResource(adTag);
            adTagImage.setVisibility(View.VISIBLE);
        }

        // The detail button appears on the full state (ratio exactly 1) or when the caller asks
        // for it; in the normal states refreshChargeState keeps it invisible.
        if (chargeProgress == 1f || isAccelerate) {
            adDetailText.setVisibility(View.VISIBLE);
        }

        // The whole container is registered as the ad's click area; the detail button is added
        // only when it is visible and attached.
        nativeAd.registerView(adContainer, adContainer);
        if (adDetailText.getVisibility() == View.VISIBLE && adDetailText.getParent() != null) {
            nativeAd.registerView(adContainer, adDetailText);
        }
    }

    /**
     * 显示充电结果，充满电或中断
     */
    private void showChargeResult() {
        // Chooses the result screen from the ratio at unplugging. At a ratio of 1 or more it is the
        // normal "full" state (page 8); otherwise it is the interrupted state (page 7).
        chargeProgress = SongSdk.getBatteryRatio();
        String pageExposureName;
        int pageId;
        if (chargeProgress >= 1) {
            //充满电
            refreshChargeState();
            pageExposureName = "充电完成页曝光";
            pageId = 8;
        } else {
            //充电中断
            chargeLayout.setBackgroundResource(R.drawable.song_bg_charge_orange);
            accelerateResultText.setText("充电已中断");
            accelerateResultText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.song_ic_charge_accelerate_interrupted, 0, 0);
            accelerateAnimView.setVisibility(View.INVISIBLE);
            clickAccelerateText.setVisibility(View.INVISIBLE);
            normalGroup.setVisibility(View.INVISIBLE);
            accelerateTipsText.setVisibility(View.INVISIBLE);
            accelerateText.setVisibility(View.INVISIBLE);
            accelerateLayout.setVisibility(View.INVISIBLE);
            // The remaining-time tips are hidden here, unlike showFullChargeState, which shows
            // them.
            accelerateResultTipsText.setVisibility(View.INVISIBLE);
            accelerateResultText.setVisibility(View.VISIBLE);
            //修改广告布局，显示在详情按钮上方
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) adContainer.getLayoutParams();
            layoutParams.bottomToBottom = ConstraintSet.UNSET;
            layoutParams.bottomToTop = R.id.tv_ad_detail;
            layoutParams.bottomMargin = DensityUtils.dp2px(35);
            adContainer.setLayoutParams(layoutParams);

            bindNativeAd(nativeAd, true);
            pageExposureName = "充电中断页曝光";
            pageId = 7;
        }
        StatReporter.reportPage("充电", pageExposureName, pageId);
    }


    private void startAccelerate() {
        normalGroup.setVisibility(View.INVISIBLE);
        accelerateTipsText.setVisibility(View.INVISIBLE);
        adContainer.setVisibility(View.INVISIBLE);
        titleText.setVisibility(View.VISIBLE);
        //充电加速动画
        accelerateLayout.setVisibility(View.VISIBLE);
        accelerateAnimView.setVisibility(View.VISIBLE);
        // Height is read before the lottie is loaded; the fade-in below starts the view this far
        // below its place and moves it up to 0.
        int translateHeight = accelerateAnimView.getHeight();
        accelerateAnimView.setAnimation("lottie/clean.json");
        accelerateAnimView.setImageAssetsFolder("lottie/clean");
        accelerateAnimView.setRepeatCount(0);
        accelerateAnimView.playAnimation();
        // Runs from 1 to 0 over 300ms; updateAccelerateAnimation maps each value to an offset and
        // an alpha.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
        valueAnimator.setDuration(300);

        valueAnimator.addUpdateListener(animation -> updateAccelerateAnimation(translateHeight, animation));
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the lottie view is in place, shows the remaining time computed with the
                // fixed 120-minute total.
                accelerateText.setText(StringBuilderHelper.newBuilder("预计充电完成\n时间还需").append(buildRemainingTime(false)).toString());
                accelerateText.setVisibility(View.VISIBLE);
            }
        });
        valueAnimator.start();
        // Slides the accelerate panel up from 392.5dp below its layout position into place over
        // one second; the icon rotations start only after it ends.
        slideAnimator = ObjectAnimator.ofFloat(accelerateLayout, "translationY", DensityUtils.dp2px(392.5f), 0);
        slideAnimator.setDuration(1000);

        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling in onDestroy also ends the slide; no rotations start then.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                startItemAnimations();
            }
        });
        slideAnimator.start();
        StatReporter.reportPage("充电", "充电加速页曝光", 5);
    }

    private void updateAccelerateAnimation(int translateHeight, ValueAnimator animation) {
        if (isDestroyed() || isFinishing() || accelerateAnimView == null) {
            return;
        }
        float value = (float) animation.getAnimatedValue();
        // With a 200px view, a value of 0.75 puts it 150px low at alpha 0.25; at 0 it is in place
        // and opaque.
        accelerateAnimView.setTranslationY(translateHeight * value);
        accelerateAnimView.setAlpha(1f - value);
    }

    private void startItemAnimations() {
        // The order of this array sets the order of rotation and the delay of each icon.
        ImageView[] views = {accelerateIcon1, accelerateIcon2, accelerateIcon3, accelerateIcon4, accelerateIcon5, accelerateIcon6};
        for (int i = 0; i < views.length; i++) {
            ImageView imageView = views[i];
            imageView.setImageResource(R.mipmap.song_ic_charge_item_progress);

            ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "rotation", 0, 360);
            animator.setDuration(800);
            // Delays of 0, 800 up to 4000ms make each 800ms turn start as the previous one ends,
            // so the sixth finishes about 4800ms after the slide ends.
            animator.setStartDelay(i * 800);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    imageView.setImageResource(R.mipmap.song_ic_charge_item_finish);
                    // Only the last icon's end moves on to the full-charge result.
                    if (imageView == accelerateIcon6) {
                        showFullChargeState();
                    }
                }
            });
            animator.start();
            animators.add(animator);
        }
    }


    private void startRotateAnimation() {
        //电量低于80%时转得更慢
        int duration = chargeProgress < 0.8 ? 8000 : 4000;
        // A new infinite animator is created on each refresh; the previous one is cancelled first,
        // so only the one in the field runs.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        rotateAnimator = ObjectAnimator.ofFloat(circleImage, "rotation", 0, 360);
        // Linear timing keeps the speed even across the seams of the endless repeat.
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setDuration(duration);
        rotateAnimator.start();
    }

    /**
     * Loads one native ad for a scene; the id and adIndex values are passed through to
     * StatReporter as given. With storeObj false the ad is bound at once and a second request is
     * chained; with storeObj true the ad is only stored.
     */
    private void requestSceneAd(int id, String sceneId, int adIndex, boolean storeObj) {
        AdWorkerParams adWorkerParams = new AdWorkerParams();
        adWorkerParams.setBannerContainer(null);
        SceneAdRequest request = new SceneAdRequest(sceneId);
        adWorker = new AdWorker(SongChargeActivity.this, request, adWorkerParams,
                new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }

                        NativeAd nativeAd = adWorker.getNativeAd();
                        // An ad without a description or without any image is dropped and logged;
                        // neither success nor failure is reported for it.
                        if (nativeAd == null || TextUtils.isEmpty(nativeAd.getDescription()) || nativeAd.getImageUrlList() == null || nativeAd.getImageUrlList().size() <= 0) {
                            LogUtils2.log(StringBuilderHelper.newBuilder("充电广告展示失败：").append(sceneId).toString());
                            return;
                        }


                        // Second request: the ad is kept for the result screens and does not
                        // replace the one on display.
                        if (storeObj) {
                            SongChargeActivity.this.nativeAd = nativeAd;
                        } else {
                            bindNativeAd(nativeAd, false);
                            // Must be saved before the next line, which replaces adWorker.
                            firstAdWorker = adWorker;
                            // The second request starts only after the first ad was accepted, so a
                            // failed or rejected first ad means no second ad either.
                            requestSceneAd(45, "710", 37, true);
                        }
                        StatReporter.reportAdResult(id, "Xmoss", "", sceneId, 1);
                        StatReporter.reportAdShow("Xmoss", 5, 1, sceneId, adIndex, "");
                    }

                    @Override
                    public void onAdFailed(String msg) {
                        StatReporter.reportAdResult(id, "Xmoss", "", sceneId, 0);
                        LogUtils2.log("充电广告展示失败：" + sceneId + "   msg = " + msg);
                    }

                    @Override
                    public void onAdClicked() {
                        StatReporter.reportAdClick("Xmoss", 5, 1, sceneId, adIndex, "");
                    }
                });
        adWorker.load();
    }

    private void refreshChargeState() {
        // Re-reads the ratio on each call, so a refresh from onNewIntent or showChargeResult
        // reflects the current battery.
        chargeProgress = SongSdk.getBatteryRatio();
        progressView.setProgress(chargeProgress);

        // Only an exact ratio of 1 counts as full; a ratio of 0.99 falls through to the trickle
        // branch below.
        if (chargeProgress == 1) {
            //充电完成
            accelerateTipsText.setText("充电已完成");
            chargeLayout.setBackgroundResource(R.drawable.song_bg_charge_blue);
            clickAccelerateText.setVisibility(View.INVISIBLE);
            normalGroup.setVisibility(View.INVISIBLE);
            fullText.setVisibility(View.VISIBLE);
            accelerateTipsText.setVisibility(View.VISIBLE);
            //修改广告布局，显示在详情按钮上方
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) adContainer.getLayoutParams();
            layoutParams.bottomToBottom = ConstraintSet.UNSET;
            layoutParams.bottomToTop = R.id.tv_ad_detail;
            layoutParams.bottomMargin = DensityUtils.dp2px(35);
            adContainer.setLayoutParams(layoutParams);
            StatReporter.reportPage("充电", "电量充满页曝光", 4);
        } else {
            String pageExposureName;
            int pageId;
            // Thresholds: below 0.8 is slow (orange, page 1), 0.8 up to below 0.9 is continuous
            // (green, page 2), anything else is trickle (blue, page 3); for example, 0.85 gives
            // the green state.
            if (chargeProgress < 0.8) {
                accelerateTipsText.setText("当前充电速度较慢");
                accelerateTipsText.setVisibility(View.VISIBLE);
                chargeLayout.setBackgroundResource(R.drawable.song_bg_charge_orange);
                clickAccelerateText.setBackgroundResource(R.drawable.song_btn_common_yellow);
                pageExposureName = "插入电源页曝光";
                pageId = 1;
            } else if (chargeProgress < 0.9) {
                accelerateTipsText.setText("连续充电中");
                accelerateTipsText.setVisibility(View.VISIBLE);
                chargeLayout.setBackgroundResource(R.drawable.song_bg_charge_green);
                clickAccelerateText.setBackgroundResource(R.drawable.song_btn_charge_accelerate_normal);
                pageExposureName = "连续充电页曝光";
                pageId = 2;
            } else {
                accelerateTipsText.setText("涓流充电中");
                accelerateTipsText.setVisibility(View.VISIBLE);
                chargeLayout.setBackgroundResource(R.drawable.song_bg_charge_blue);
                clickAccelerateText.setBackgroundResource(R.drawable.song_btn_charge_accelerate_normal);
                pageExposureName = "涓流充电页曝光";
                pageId = 3;
            }
            StatReporter.reportPage("充电", pageExposureName, pageId);
            // In these states the detail button stays hidden and the ad is pinned back to the
            // parent bottom, undoing the re-anchoring of the full and result states.
            adDetailText.setVisibility(View.INVISIBLE);
            //修改广告布局，显示在底部
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) adContainer.getLayoutParams();
            layoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
            layoutParams.bottomToTop = ConstraintSet.UNSET;
            adContainer.setLayoutParams(layoutParams);
        }
        // Runs for every state, so each refresh replaces the ring rotation with one whose speed
        // matches the new ratio.
        startRotateAnimation();
    }

    private void initView() {
        chargeLayout = findViewById(R.id.cl_charge);
        closeButton = findViewById(R.id.iv_close);
        titleText = findViewById(R.id.tv_title);
        circleImage = findViewById(R.id.iv_circle);
        progressView = findViewById(R.id.bpv_charge);
        accelerateAnimView = findViewById(R.id.lav_charge_accelerate);
        fullText = findViewById(R.id.tv_charge_full);
        accelerateTipsText = findViewById(R.id.tv_accelerate_tips);
        clickAccelerateText = findViewById(R.id.tv_click_accelerate);
        adContainer = findViewById(R.id.cl_ad_container);
        adImage = findViewById(R.id.iv_ad_image);
        adCloseButton = findViewById(R.id.iv_ad_close);
        adTagImage = findViewById(R.id.iv_ad_tag);
        adTitleText = findViewById(R.id.tv_ad_title);
        adDetailImage = findViewById(R.id.iv_ad_click_detail);
        accelerateText = findViewById(R.id.tv_charge_accelerate);
        accelerateLayout = findViewById(R.id.ll_charge_accelerate);
        accelerateIcon1 = findViewById(R.id.iv_charge_accelerate_1);
        accelerateIcon2 = findViewById(R.id.iv_charge_accelerate_2);
        accelerateIcon3 = findViewById(R.id.iv_charge_accelerate_3);
        accelerateIcon4 = findViewById(R.id.iv_charge_accelerate_4);
        accelerateIcon5 = findViewById(R.id.iv_charge_accelerate_5);
        accelerateIcon6 = findViewById(R.id.iv_charge_accelerate_6);
        accelerateResultText = findViewById(R.id.tv_charge_accelerate_result);
        accelerateResultTipsText = findViewById(R.id.tv_charge_accelerate_result_tips);
        adDetailText = findViewById(R.id.tv_ad_detail);
        normalGroup = findViewById(R.id.group_charge_normal);


        closeButton.setOnClickListener(this);
        clickAccelerateText.setOnClickListener(this);
        adCloseButton.setOnClickListener(this);
        adDetailText.setOnClickListener(this);
        // The close button appears only 2s after the views are set up; showCloseButton skips it if
        // the screen is already going away.
        closeButton.postDelayed(this::showCloseButton, 2000);
    }

    private void showCloseButton() {
        if (closeButton != null && !isDestroyed() && !isFinishing()) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.song_activity_charge;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Close or back leave through finishSafely with its slide-out transition.
        if (id == R.id.iv_close || id == R.id.iv_back) {
            finishSafely();
        } else if (id == R.id.tv_click_accelerate) {
            startAccelerate();
        } else if (id == R.id.iv_ad_close) {
            if (adContainer != null) {
                adContainer.setVisibility(View.INVISIBLE);
                adDetailText.setVisibility(View.INVISIBLE);
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The enter transition and the EventBus subscription are both set up before
        // super.onCreate.
        overridePendingTransition(R.anim.song_bottom_in, R.anim.song_bottom_silent);
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        // Unplug broadcasts drive the result screen; the receiver stays registered until
        // onDestroy.
        registerReceiver(powerDisconnectedReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        unregisterReceiver(powerDisconnectedReceiver);
        if (adWorker != null) {
            adWorker.destroy();
        }
        if (firstAdWorker != null) {
            firstAdWorker.destroy();
        }
        // The end listeners of the slide and the icon rotations run during cancel; they return
        // early on the lifecycle check or only swap images.
        cancelAnimators();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for the running screen refreshes the state from the current ratio and
        // restarts the ring rotation.
        refreshChargeState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(EventMessage<Float> message) {
        // Only event 10007, posted by the unplug receiver, is handled; other messages of this type
        // are ignored.
        if (message.getWhat() == 10007) {
            // Set before the result is shown, so a late end of the accelerate rotations returns
            // early in showFullChargeState.
            chargeFinished = true;
            showChargeResult();
        }
    }


    @Override
    public void finishSafely() {
        super.finishSafely();
        // The exit transition is set after finishing and pairs with the enter transition set in
        // onCreate.
        overridePendingTransition(R.anim.song_bottom_silent, R.anim.song_bottom_out);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        unnamed.SongBarUtils.setStatusBar(this, true);
        StatReporter.reportPageOpen(7);
        initView();

        //初始化广告
        requestSceneAd(44, "709", 36, false);
        // Draws the first state right after the ad request is sent; the ad binds whenever it
        // loads, into the container position this call chose.
        refreshChargeState();
    }
}
