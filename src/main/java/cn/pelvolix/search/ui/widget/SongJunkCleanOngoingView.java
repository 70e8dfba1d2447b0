/*
 * Runs the in-progress panel's timed sequence. showAnimated cancels any fade-out and fades alpha
 * in, and only a fade-in that ends without a cancel calls startAnimations; showWithAnimations
 * skips the fade and starts them directly. startAnimations builds the progress and rotation
 * animators on first use, then starts both along with the Lottie loop. hide and hideAnimated call
 * stopAnimations, which cancels the fade-in, progress, rotation and Lottie but not the fade-out.
 * Each progress update reads junkNames by index, so names set mid-run show from the next update.
 */
package cn.pelvolix.search.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelvolix.search.R;
import cn.pelvolix.search.ui.base.SongBaseConstraintLayout;
import cn.pelvolix.search.utils.StatReporter;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.xmiles.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.xmiles.sceneadsdk.base.common.MessageEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.StringBuilderHelper;

/**
 * In-progress panel. It steps the "正在清理：" tip through junkNames over 2.5 s, spins the loading
 * icon, and sends 10006 when the progress animator runs to its end.
 */
public class SongJunkCleanOngoingView extends SongBaseConstraintLayout {

    /**
     * Shows 正在清理： plus the current name on each progress update and keeps the last name once
     * progress ends.
     */
    public TextView tipsView;

    public ViewGroup adContainer;

    /**
     * Starts empty. setJunkNames also resets the progress animator's range to the new size.
     */
    public List<String> junkNames = new ArrayList<>();

    public LottieAnimationView lottieView;

    // 加载图标的View
    public ImageView loadingCircle;

    // 用于动画的属性
    public ValueAnimator progressAnimator;
    /**
     * Built once in startAnimations and reused; it turns loadingCircle, not this view.
     */
    public ObjectAnimator rotateAnimator;

    public SongJunkCleanOngoingView(Context context) {
        super(context);
    }

    public SongJunkCleanOngoingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SongJunkCleanOngoingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.song_junkclean_ongoing_view;
    }

    @Override
    public ViewGroup getContainer() {
        return adContainer;
    }

    @Override
    public void onInitAttributes(Context context, AttributeSet attrs) {
        initViews();
    }

    private void initViews() {
        tipsView = findViewById(R.id.tv_tips);
        // 初始化加载图标
        loadingCircle = findViewById(R.id.iv_loading_circle);
        adContainer = findViewById(R.id.ad_container);
        lottieView = findViewById(R.id.ongoing_lottie_view);
    }

    @Override
    public void onViewClicked(int id) {
        // 进度页面不响应点击
    }

    // 设置垃圾名称列表
    public void setJunkNames(List<String> names) {
        // A null or empty list is ignored and the old names stay; otherwise the same list object
        // is refilled, so the update listener sees the new names.
        if (names != null && !names.isEmpty()) {
            junkNames.clear();
            junkNames.addAll(names);
            if (progressAnimator != null) {
                // Only the end value changes, e.g. 0 to 8 for eight names; the duration stays 2500
                // ms, so each name gets about 312 ms.
                progressAnimator.setIntValues(0, junkNames.size());
            }
        }
    }

    /**
     * 带动画的快速显示方法
     */
    public void showWithAnimations() {
        // 显示View并启动动画
        setVisibility(VISIBLE);
        // No fade and no alpha change here; progress starts at once rather than after a fade-in.
        startAnimations();
    }

    public void showAnimated(long duration) {
        // A fade-out still running would set the view GONE when it ends.
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
        }
        // Cancelling the fade-out runs its end listener, which sets GONE at once, so VISIBLE has
        // to come after the cancel.
        setVisibility(VISIBLE);
        fadeIn(duration);
    }

    /**
     * Same rule as the other panels, a non-empty description and at least one image URL; reports
     * value 348.
     */
    @Override
    public void bindNativeAd(NativeAd nativeAd) {
        if (nativeAd != null) {
            if (!TextUtils.isEmpty(nativeAd.getDescription()) && nativeAd.getImageUrlList() != null && nativeAd.getImageUrlList().size() > 0) {
                SongInfoFlowView mAdSdkView = new SongInfoFlowView(getContext());
                mAdSdkView.show(nativeAd, adContainer,adContainer);
                StatReporter.reportAdShow("Xmoss", 5, 1, "348", 20, "");
            }
        }

    }

    /**
     * Sets GONE at once; a fade-out started earlier keeps running and sets GONE again when it
     * ends.
     */
    public void hide() {
        setVisibility(GONE);
        // 隐藏时停止动画
        stopAnimations();
    }

    /**
     * stopAnimations leaves the fade-out alone, so this fade keeps running and hides the view when
     * it ends.
     */
    public void hideAnimated(long duration) {
        fadeOut(duration);
        // 隐藏时停止动画
        stopAnimations();
    }

    /**
     * 渐入动画
     */
    public ObjectAnimator fadeInAnimator;
    /**
     * Only showAnimated cancels it.
     */
    public ObjectAnimator fadeOutAnimator;

    /**
     * Built once; the cancelled flag lives in the listener and is cleared on each start, so one
     * cancelled run does not block the next.
     */
    private void fadeIn(long duration) {
        if (fadeInAnimator == null) {
            // 初始化属性动画
            fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
            fadeInAnimator.setInterpolator(new AccelerateInterpolator()); // 设置加速插值器
            fadeInAnimator.addListener(new Animator.AnimatorListener() {
                private boolean cancelled;

                @Override
                public void onAnimationStart(Animator animation) {
                    cancelled = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Android also calls onAnimationEnd after a cancel; a fade-in cancelled by
                    // hide() or hideAnimated() does not start the progress.
                    if (!cancelled) {
                        startProgressAnimation(SongJunkCleanOngoingView.this);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        fadeInAnimator.setDuration(duration); // 设置动画时长
        fadeInAnimator.start(); // 启动动画
    }

    /**
     * Built once and reused; alpha runs from 1 to 0 and the end listener sets the view GONE.
     */
    private void fadeOut(long duration) {
        if (fadeOutAnimator == null) {
            // 初始化属性动画
            fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
            fadeOutAnimator.setInterpolator(new AccelerateInterpolator()); // 设置加速插值器
            fadeOutAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        fadeOutAnimator.setDuration(duration); // 设置动画时长
        fadeOutAnimator.start(); // 启动动画
    }


    /**
     * 启动所有动画
     */
    private void startAnimations() {
        // 1. 进度条动画
        if (progressAnimator == null) {
            // With 5 names it counts 0 to 5 over 2500 ms, 500 ms per name; the final value 5, like
            // every update with no names, is dropped by the bounds check below.
            progressAnimator = ValueAnimator.ofInt(0, junkNames.size());
            // Linear timing gives each name an equal slice of the 2500 ms.
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.setDuration(2500); // 2.5秒完成
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated value is a boxed Integer and its fraction is dropped, so each
                    // name stays shown until the next whole step.
                    int index = (int) animation.getAnimatedValue();
                    // The range ends one past the last name.
                    if (index >= 0 && index < junkNames.size()) {
                        tipsView.setText(StringBuilderHelper.newBuilder("正在清理：").append(junkNames.get(index)).toString());
                    }
                }
            });
            progressAnimator.addListener(new Animator.AnimatorListener() {
                private boolean cancelled;

                @Override
                public void onAnimationStart(Animator animation) {
                    // Reset on every start, so a run after an earlier cancel can still post 10006.
                    cancelled = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // This also runs on cancel(), because a running animator calls onAnimationEnd
                    // after onAnimationCancel. Progress stopped by hide() or hideAnimated() sends
                    // no 10006.
                    if (!cancelled) {
                        // Posted once per run that reaches its end; the panel itself stays
                        // visible.
                        EventBus.getDefault().post(new MessageEvent(10006));
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }

        // 2. 加载图标旋转动画
        if (rotateAnimator == null) {
            // Built once; each start turns it from 0 again.
            rotateAnimator = ObjectAnimator.ofFloat(loadingCircle, "rotation", 0f, 360f);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setDuration(800); // 0.8秒
            // Two repeats give three turns of 800 ms, 2400 ms in all, so the icon stops about 100
            // ms before progress ends.
            rotateAnimator.setRepeatCount(2); // 重复2次
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        }

        // 启动所有动画
        progressAnimator.start();
        rotateAnimator.start();
        // The Lottie loop has no end of its own; only stopAnimations cancels it.
        playLottie();
    }

    /**
     * Sets the asset and its image folder again on each start, then loops it without end.
     */
    private void playLottie() {
        lottieView.setAnimation("lottie/traffic_progress.json");
        lottieView.setImageAssetsFolder("lottie/traffic_progress");
        lottieView.setRepeatCount(LottieDrawable.INFINITE);
        lottieView.playAnimation();
    }

    /**
     * 停止所有动画
     */
    private void stopAnimations() {
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
        }

        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

        if (rotateAnimator != null) {
            // A cancelled rotation leaves the icon at its current angle until the next start.
            rotateAnimator.cancel();
        }
        cancelLottie();
    }

    private void cancelLottie() {
        lottieView.cancelAnimation();
    }

    /**
     * Static entry used by the fade-in listener, with the view passed explicitly.
     */
    public static void startProgressAnimation(SongJunkCleanOngoingView view) {
        view.startAnimations();
    }

}
