/*
 * Shows the traffic-usage warning screen: a random kilobyte figure with a money estimate, a tip
 * naming apps from a caller's list, a looping Lottie animation, a native ad slot and a close
 * button shown two seconds after display. initViews, run from onInitAttributes, looks up the views
 * and fills the figures; clicks then reach onViewClicked, which posts MessageEvents on the default
 * EventBus and reports stats. Lottie starts when the view is shown, directly in showWithDelay or
 * when the fade-in from showFadeIn ends. It stops whenever the view goes GONE through hide or the
 * end of the fade-out from hideWithFade.
 */
package cn.pelvolix.search.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelvolix.search.R;
import cn.pelvolix.search.ui.base.SongBaseConstraintLayout;
import cn.pelvolix.search.utils.RandomUtils;
import cn.pelvolix.search.utils.StatReporter;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.xmiles.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.xmiles.sceneadsdk.base.common.MessageEvent;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 实现描述：流量消耗提示及优化视图
 */
public class SongTrafficNormalView extends SongBaseConstraintLayout {


    public ImageView closeButton;
    public TextView trafficDataText;
    public TextView moneyText;
    public TextView tipsText;
    public TextView optimizationButton;

    public ViewGroup adContainer;
    public LottieAnimationView lottieView;
    public ObjectAnimator fadeInAnimator;
    public ObjectAnimator fadeOutAnimator;

    public SongTrafficNormalView(Context context) {
        super(context);
    }


    public SongTrafficNormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public SongTrafficNormalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void showCloseButton() {
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    private void fadeIn(long duration) {
        // Built once and reused; later calls only reset the duration and restart it, so the
        // listener is not added again.
        if (fadeInAnimator == null) {
            fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
            fadeInAnimator.setInterpolator(new AccelerateInterpolator());
            fadeInAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Lottie starts only once alpha reaches 1, and the close button follows two
                    // seconds after that.
                    startLottie();
                    closeButton.postDelayed(() -> {
                        showCloseButton();
                    }, 2000);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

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
            // Like the fade-in, created once so repeated hideWithFade calls reuse one listener.
            fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
            fadeOutAnimator.setInterpolator(new AccelerateInterpolator());

            fadeOutAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(GONE);
                    // Stopping here keeps the infinite Lottie loop from running on a view that is
                    // already GONE.
                    stopLottie();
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
        closeButton = findViewById(R.id.btn_close);
        trafficDataText = findViewById(R.id.tv_traffic_data);
        moneyText = findViewById(R.id.tv_money);
        tipsText = findViewById(R.id.tv_tips);
        optimizationButton = findViewById(R.id.btn_optimization);
        adContainer = findViewById(R.id.ad_container);
        lottieView = findViewById(R.id.normal_lottie_view);

        // One random value drives both texts, and the money is the kilobyte count divided by 1000
        // as a float: 1500 gives 1500KB and ≈1.5元.
        int randomKb = RandomUtils.randomInt(800,2100);
        trafficDataText.setText(randomKb+"KB");
        moneyText.setText("≈"+((float)randomKb/1000)+"元");

        bindClickListener(R.id.btn_close);
        bindClickListener(R.id.btn_optimization);
    }

    @Override
    public ViewGroup getContainer() {
        return adContainer;
    }

    @Override
    public int getLayoutId() {
        return R.layout.song_traffic_normal_view;
    }

    private void startLottie(){
        // Asset and image folder are set again on every start; with INFINITE repeats it plays
        // until stopLottie cancels it.
        lottieView.setAnimation("lottie/traffic_nor.json");
        lottieView.setImageAssetsFolder("lottie/traffic_nor");
        lottieView.setRepeatCount(LottieDrawable.INFINITE);
        lottieView.playAnimation();
    }

    private void stopLottie(){
        lottieView.cancelAnimation();
    }

    @Override
    public void onInitAttributes(Context context, AttributeSet attrs) {
        initViews();
    }

    @Override
    public void onViewClicked(int id) {
        // Close and optimization post different MessageEvent codes, so listeners on the bus tell
        // them apart by code; neither branch hides the view itself.
        if (id == R.id.btn_close) {
            EventBus.getDefault().post(new MessageEvent(10001));
            StatReporter.reportButtonClick("Xmoss", 28, "关闭");
        } else if (id == R.id.btn_optimization) {
            EventBus.getDefault().post(new MessageEvent(10002));
            StatReporter.reportButtonClick("Xmoss", 28, "立即清理");
            StatReporter.reportPageClick("流量消耗", "立即清理", "");
        }
    }

    @Override
    public void bindNativeAd(NativeAd nativeAd) {
        // Same usability check as the other views; here the ad is shown in the container but no
        // detail button is registered.
        if (nativeAd != null && !TextUtils.isEmpty(nativeAd.getDescription()) && nativeAd.getImageUrlList() != null && nativeAd.getImageUrlList().size() > 0) {
            SongInfoFlowView infoFlowView = new SongInfoFlowView(getContext());
            infoFlowView.show(nativeAd, adContainer, adContainer);
            StatReporter.reportAdShow("Xmoss", 5, 1, "314", 19, "");
        }
    }

    /**
     * Hides at once without a fade and stops Lottie directly, since no fade-out end callback will
     * do it.
     */
    public void hide(){
        setVisibility(GONE);
        stopLottie();
    }

    public void hideWithFade(long duration) {
        // The view goes GONE and Lottie stops only when this fade ends, not when it starts.
        fadeOut(duration);
    }

    public void showAppNames(List<String> appNames) {
        // Null or empty input leaves the tip text as it was.
        if (appNames == null || appNames.isEmpty()) return;
        // Shuffles the caller's list in place, so its order changes and the list must be
        // modifiable.
        Collections.shuffle(appNames);
        StringBuilder textTmp = new StringBuilder("发现有");
        textTmp.append(appNames.get(0));
        if (appNames.size() > 1){
            textTmp.append("，" + appNames.get(1));
        }
        // With [A, B, C] shuffled to [B, A, C] the text is 发现有B，A等3个应用, a newline, then 正在偷偷消耗流量;
        // a single name gives 发现有A等1个应用.
        textTmp.append("等" + appNames.size() + "个应用\n").append("正在偷偷消耗流量");
        tipsText.setText(textTmp.toString());
    }

    public void showWithDelay() {
        setVisibility(VISIBLE);
        // Without a fade, Lottie starts at once here instead of in the fade-in end handler.
        startLottie();
        closeButton.postDelayed(this::showCloseButton, 2000);
    }

    public void showFadeIn(long duration) {
        setVisibility(VISIBLE);
        // Lottie and the delayed close button start from the fade-in end handler, not here.
        fadeIn(duration);
    }
}
