/*
 * Shows the pre-clean panel: a random junk amount, a looping Lottie animation, a clean button, and
 * a close button revealed two seconds after showing. The fades use alpha animators that are built
 * on first use and then reused. The fade-in end starts the Lottie loop and schedules the close
 * button; the fade-out end sets the view GONE and cancels the loop. showCloseButtonDelayed does
 * the same without fading, and hide cancels the loop at once. Clicks post EventBus code 10004 for
 * close or 10005 for clean and send stats; they do not hide the panel.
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

import org.greenrobot.eventbus.EventBus;

public class SongJunkCleanNormalView extends SongBaseConstraintLayout {

    public TextView junkDataView;

    public TextView tipsView;

    public TextView cleanButton;

    public ImageView closeButton;

    public ViewGroup adContainer;

    /**
     * playLottie sets its asset again on every start and loops it without end; cancelLottie stops
     * it.
     */
    public LottieAnimationView lottieView;

    public SongJunkCleanNormalView(Context context) {
        super(context);
    }

    public SongJunkCleanNormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SongJunkCleanNormalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.song_junkclean_normal_view;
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
        closeButton = findViewById(R.id.btn_close);
        junkDataView = findViewById(R.id.tv_junk_data);
        tipsView = findViewById(R.id.tv_tips);
        cleanButton = findViewById(R.id.btn_clean);
        adContainer = findViewById(R.id.ad_container);
        lottieView = findViewById(R.id.normal_lottie_view);
        // The value is in hundredths of a megabyte: 45678 divided by 100F shows as 456.78MB, so
        // the label starts between about 210MB and 980MB.
        int junkSize = RandomUtils.randomInt(21000, 98000);

        junkDataView.setText(junkSize / 100F + "MB");
        bindClickListener(R.id.btn_close);
        bindClickListener(R.id.btn_clean);

    }

    @Override
    public void onViewClicked(int id) {
        if (id == R.id.btn_close) {
            // Close posts code 10004, the same code as the finished panel, and reports the click;
            // it does not hide the panel.
            EventBus.getDefault().post(new MessageEvent(10004));
            StatReporter.reportButtonClick("Xmoss", 29, "关闭");
        } else if (id == R.id.btn_clean) {
            // Clean posts code 10005; the click leaves this panel's own state unchanged.
            EventBus.getDefault().post(new MessageEvent(10005));
            StatReporter.reportButtonClick("Xmoss", 29, "一键清理");
            StatReporter.reportPageClick("垃圾清理", "一键清理", "");
        }
    }

    public void showJunkSize(float junkSize) {
        // Posted through junkDataView so the change runs on the UI thread; it replaces the random
        // amount set in initViews.
        junkDataView.post(() -> setJunkSizeText(junkSize));
    }

    public void showJunkText(String junks) {
        junkDataView.post(() -> setJunkText(junks));
    }

    /**
     * No prefix or color span here: 12.5 simply becomes 12.5MB.
     */
    private void setJunkSizeText(float junkSize) {
        junkDataView.setText(junkSize + "MB");
    }

    /**
     * Shown as given, with no unit appended.
     */
    private void setJunkText(String junk) {
        junkDataView.setText(junk);
    }

    /**
     * Shows the panel without fading, starts the Lottie loop at once, and reveals the close button
     * 2000 ms later.
     */
    public void showCloseButtonDelayed() {
        setVisibility(VISIBLE);
        startLottieAnimation(this);
        closeButton.postDelayed(this::showCloseButton, 2000);

    }

    /**
     * 显示关闭按钮
     */
    private void showCloseButton() {
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 渐入动画，带关闭按钮
     */
    public ObjectAnimator fadeInAnimator;
    public ObjectAnimator fadeOutAnimator;

    /**
     * Built once and reused; later calls only reset the duration and replay alpha 0 to 1.
     */
    private void fadeIn(long duration) {

        if (fadeInAnimator == null) {
            // 初始化属性动画
            fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
            fadeInAnimator.setInterpolator(new AccelerateInterpolator()); // 设置加速插值器
            fadeInAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                // Android also calls this after a cancel; either way the loop starts and the close
                // button is scheduled two seconds later.
                @Override
                public void onAnimationEnd(Animator animation) {
                    // A bare this inside the anonymous listener means the listener, so the view is
                    // named by SongJunkCleanNormalView.this.
                    startLottieAnimation(SongJunkCleanNormalView.this);
                    // 启动延迟显示closeButton的动画
                    closeButton.postDelayed(this::showCloseButtonView, 2000); // 延迟2秒
                }

                private void showCloseButtonView() {
                    if (closeButton != null) {
                        closeButton.setVisibility(View.VISIBLE); // 显示closeButton
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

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
     * Built once and reused; alpha runs from 1 to 0, then the end listener sets GONE and stops the
     * loop.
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
                    stopLottieAnimation(SongJunkCleanNormalView.this);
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
     * VISIBLE goes first, because a GONE view is not drawn while its alpha animates.
     */
    public void showAnimated(long duration) {
        setVisibility(VISIBLE);
        fadeIn(duration);
    }

    /**
     * Uses the same rule as the finished panel, needing a description and an image URL, but no
     * view is registered with the ad and the report value is 347.
     */
    @Override
    public void bindNativeAd(NativeAd nativeAd) {
        if (nativeAd != null) {
            if (!TextUtils.isEmpty(nativeAd.getDescription()) && nativeAd.getImageUrlList() != null && nativeAd.getImageUrlList().size() > 0) {
                SongInfoFlowView mAdSdkView = new SongInfoFlowView(getContext());
                mAdSdkView.show(nativeAd, adContainer,adContainer);
                StatReporter.reportAdShow("Xmoss", 5, 1, "347", 20, "");
            }
        }
    }

    public void hideAnimated(long duration) {
        fadeOut(duration);
    }

    /**
     * Sets GONE and stops the loop immediately; a fade animator that is already running is left to
     * finish.
     */
    public void hide() {
        setVisibility(GONE);
        cancelLottie();
    }


    /**
     * Static delegates that take the view explicitly, as the animator listeners call them.
     */
    public static void startLottieAnimation(SongJunkCleanNormalView view) {
        view.playLottie();
    }

    public static void stopLottieAnimation(SongJunkCleanNormalView view) {
        view.cancelLottie();
    }

    private void playLottie(){
        lottieView.setAnimation("lottie/traffic_nor.json");
        lottieView.setImageAssetsFolder("lottie/traffic_nor");
        lottieView.setRepeatCount(LottieDrawable.INFINITE);
        lottieView.playAnimation();
    }

    private void cancelLottie(){
        lottieView.cancelAnimation();
    }
}
