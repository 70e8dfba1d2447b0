/*
 * Shows the in-progress cleanup screen: once visible, it steps a tip line through the stored app
 * names over 2.5 seconds, spins a loading circle and loops a Lottie animation. When the name run
 * completes it posts a MessageEvent on the default EventBus. show starts the animations at once,
 * while showFadeIn starts them only when its fade-in ends without being cancelled. hide and
 * hideWithFade both cancel the fade-in, the name run, the spin and Lottie, so neither the
 * completion event nor a late start fires after hiding. setAppNames fills the list that the name
 * run indexes and keeps the animator's range in step with it.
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

/**
 * 实现描述：清理进行中视图
 */
public class SongTrafficOngoingView extends SongBaseConstraintLayout {

    public TextView tipsText;
    public ImageView loadingCircle;
    public ViewGroup adContainer;

    public ValueAnimator valueAnimator;
    public ObjectAnimator rotationAnimator;
    public ObjectAnimator fadeInAnimator;
    public ObjectAnimator fadeOutAnimator;
    public LottieAnimationView lottieView;

    /**
     * The view keeps its own list; setAppNames copies into it, so later changes to the caller's
     * list do not reach the animation.
     */
    public List<String> appNames = new ArrayList<>();


    public SongTrafficOngoingView(Context context) {
        super(context);
    }


    public SongTrafficOngoingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public SongTrafficOngoingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void fadeIn(long duration) {
        if (fadeInAnimator == null) {
            fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
            fadeInAnimator.setInterpolator(new AccelerateInterpolator());
            fadeInAnimator.addListener(new Animator.AnimatorListener() {
                // Reset in onAnimationStart so one cancelled fade does not block startAnimations
                // on the next fade-in.
                private boolean cancelled;

                @Override
                public void onAnimationStart(Animator animation) {
                    cancelled = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Android also calls onAnimationEnd after a cancel (hide stops the fade-in).
                    if (!cancelled) {
                        startAnimations();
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

        fadeInAnimator.setDuration(duration);
        fadeInAnimator.start();
    }

    private void fadeOut(long duration) {
        if (fadeOutAnimator == null) {
            fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
            fadeOutAnimator.setInterpolator(new AccelerateInterpolator());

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

        fadeOutAnimator.setDuration(duration);
        fadeOutAnimator.start();
    }

    private void initViews() {
        tipsText = findViewById(R.id.tv_tips);
        loadingCircle = findViewById(R.id.iv_loading_circle);
        adContainer = findViewById(R.id.ad_container);
        lottieView = findViewById(R.id.ongoing_lottie_view);
    }

    @Override
    public ViewGroup getContainer() {
        return adContainer;
    }

    @Override
    public int getLayoutId() {
        return R.layout.song_traffic_ongoing_view;
    }

    @Override
    public void onInitAttributes(Context context, AttributeSet attrs) {
        initViews();
    }

    @Override
    public void onViewClicked(int id) {

    }

    @Override
    public void bindNativeAd(NativeAd nativeAd) {
        if (nativeAd != null && !TextUtils.isEmpty(nativeAd.getDescription()) && nativeAd.getImageUrlList() != null && nativeAd.getImageUrlList().size() > 0) {
            SongInfoFlowView infoFlowView = new SongInfoFlowView(getContext());
            infoFlowView.show(nativeAd, adContainer, adContainer);
            StatReporter.reportAdShow("Xmoss", 5, 1, "345", 19, "");
        }
    }

    private void startAnimations() {
        // 创建数字变化动画
        if (valueAnimator == null) {
            // The range is fixed by the list size when the animator is first built, so names
            // should be set before the first show; later setAppNames calls update it through
            // setIntValues.
            valueAnimator = ValueAnimator.ofInt(0, appNames.size() - 1);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.setDuration(2500);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The int evaluator truncates the fraction times the range, so with four names
                    // indexes 0, 1 and 2 each hold about 833 ms and index 3 appears only at the
                    // very end.
                    int currentValue = (int) animation.getAnimatedValue();
                    tipsText.setText("正在清理：" + appNames.get(currentValue));
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                private boolean cancelled;

                @Override
                public void onAnimationStart(Animator animation) {
                    cancelled = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Android also calls onAnimationEnd after a cancel; a stopped run is not done.
                    if (!cancelled) {
                        // Sent at most once per run, and only for a run that finished without
                        // being cancelled.
                        EventBus.getDefault().post(new MessageEvent(10003));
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

        // 创建转圈动画
        if (rotationAnimator == null) {
            // One turn plus two repeats gives three 800 ms turns, 2400 ms in all, ending just
            // before the 2500 ms name run.
            rotationAnimator = ObjectAnimator.ofFloat(loadingCircle, "rotation", 0f, 360f);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            rotationAnimator.setDuration(800);
            rotationAnimator.setRepeatCount(2);
            rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        }

        // 启动动画
        valueAnimator.start();
        rotationAnimator.start();
        startLottie();
    }

    private void startLottie(){
        // Loops with INFINITE repeats until stopLottie cancels it, unlike the two timed animators.
        lottieView.setAnimation("lottie/traffic_progress.json");
        lottieView.setImageAssetsFolder("lottie/traffic_progress");
        lottieView.setRepeatCount(LottieDrawable.INFINITE);
        lottieView.playAnimation();
    }

    /**
     * Each animator is null-checked because it may not exist yet, for example when hide runs
     * before the first show.
     */
    private void stopAnimations() {
        if (fadeInAnimator != null) {
            // Cancelling the fade-in sets its cancelled flag, so its end callback does not start
            // the animations again.
            fadeInAnimator.cancel();
        }

        if (valueAnimator != null) {
            // Cancelling the name run sets its flag, so no completion event is posted.
            valueAnimator.cancel();
        }

        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        stopLottie();
    }

    private void stopLottie(){
        lottieView.cancelAnimation();
    }

    public void setAppNames(List<String> appNames) {
        // Null or empty input is ignored and the previous names stay in place.
        if (appNames == null || appNames.isEmpty()) return;
        this.appNames.clear();
        this.appNames.addAll(appNames);
        // The animator steps through the indexes of the current list.
        if (valueAnimator != null) {
            valueAnimator.setIntValues(0, this.appNames.size() - 1);
        }
    }

    public void show(){
        setVisibility(VISIBLE);
        // Starts the animations without a fade, from whatever alpha the view has.
        startAnimations();
    }

    public void hide(){
        // Hides at once; the animations are cancelled so nothing keeps running or posts an event
        // while hidden.
        setVisibility(GONE);
        stopAnimations();
    }

    public void hideWithFade(long duration) {
        // Alpha fades out while the name run, the spin and Lottie stop at once, so the tip text
        // stays frozen during the fade.
        fadeOut(duration);
        stopAnimations();
    }

    public void showFadeIn(long duration) {
        // A fade-out still running would set the view GONE when it ends.
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
        }
        setVisibility(VISIBLE);
        // The fade-in always starts alpha from 0, and the animations start only when it ends
        // uncancelled.
        fadeIn(duration);
    }
}
