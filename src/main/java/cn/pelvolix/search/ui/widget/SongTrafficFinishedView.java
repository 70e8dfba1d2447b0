/*
 * Shows the cleanup-finished screen: a tips line with a randomly generated junk size, a native ad
 * slot, and a close button that appears two seconds after the view is shown. initViews runs from
 * the onInitAttributes hook, looks up the views, fills the tip and binds the click ids that later
 * reach onViewClicked. Callers show the view either at once with showWithDelay or with showFadeIn,
 * whose fade-in end handler schedules the same delayed close button. Close posts a MessageEvent on
 * the default EventBus, the bottom tip starts trash cleaning with the displayed size, and an ad is
 * shown only when it has a description and images.
 */
package cn.pelvolix.search.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelvolix.search.R;
import cn.pelvolix.search.common.AdScheduler;
import cn.pelvolix.search.ui.base.SongBaseConstraintLayout;
import cn.pelvolix.search.utils.RandomUtils;
import cn.pelvolix.search.utils.StatReporter;

import com.xmiles.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.xmiles.sceneadsdk.base.common.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 实现描述：清理完成及优化视图
 */
public class SongTrafficFinishedView extends SongBaseConstraintLayout {

    /**
     * Picked once when the class loads and shared by every instance, so the size in the tips line
     * always matches the string passed to startTrashClean; with 512 here and 37 below, both read
     * 512.37MB.
     */
    public static int cleanSizeHighMb = RandomUtils.randomInt(210,980);
    public static int cleanSizeLowMb = RandomUtils.randomInt(10,99);

    public ImageView closeButton;
    public TextView detailButton;
    public TextView cleanTipsView;

    public ViewGroup adContainer;
    /**
     * Both animators are built on first use and kept, so each listener is attached only once.
     */
    public ObjectAnimator fadeInAnimator;
    public ObjectAnimator fadeOutAnimator;

    public SongTrafficFinishedView(Context context) {
        super(context);
    }


    public SongTrafficFinishedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public SongTrafficFinishedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs two seconds after the view is shown, whether it was shown directly or after the fade-in
     * ends.
     */
    private void showCloseButton() {
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    private void fadeIn(long duration) {
        // Later calls only change the duration and restart the same animator, so the end listener
        // is never added twice.
        if (fadeInAnimator == null) {
            fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
            fadeInAnimator.setInterpolator(new AccelerateInterpolator());
            fadeInAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The delay counts from the end of the fade, so with a 500 ms fade the close
                    // button appears 2.5 s after showFadeIn.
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
        closeButton = findViewById(R.id.btn_close);
        detailButton = findViewById(R.id.btn_detail);
        adContainer = findViewById(R.id.ad_container);
        cleanTipsView = findViewById(R.id.tv_bottom_clean_tips);
        // Html.fromHtml colours only the size inside the font tag; with the example values the
        // text reads 有512.37MB手机垃圾待清理.
        cleanTipsView.setText(Html.fromHtml("有<font color=\"#FDFB44\">"+cleanSizeHighMb+"."+cleanSizeLowMb+"MB</font>手机垃圾待清理"));
        bindClickListener(R.id.btn_close);
        bindClickListener(R.id.btn_detail);
        // The bottom clean tip is bound by id only and has no field of its own.
        bindClickListener(R.id.tv_bottom_clean);
    }

    @Override
    public ViewGroup getContainer() {
        return adContainer;
    }

    @Override
    public int getLayoutId() {
        return R.layout.song_traffic_finished_view;
    }

    @Override
    public void onInitAttributes(Context context, AttributeSet attrs) {
        initViews();
    }

    @Override
    public void onViewClicked(int id) {
        // Close only posts the event; the view does not hide itself here, so whoever listens on
        // the bus must do it.
        if (id == R.id.btn_close) {
            EventBus.getDefault().post(new MessageEvent(10001));
        } else if (id == R.id.btn_detail) {
            StatReporter.reportButtonClick("Xmoss", 28, "查看详情");
            StatReporter.reportPageClick("流量消耗", "查看详情", "");
        }else if (id == R.id.tv_bottom_clean){
            //发起清理垃圾
            AdScheduler.startTrashClean(cleanSizeHighMb+"."+cleanSizeLowMb+"MB");
            StatReporter.reportButtonClick("Xmoss", 26, "立即清理");
        }
    }

    @Override
    public void bindNativeAd(NativeAd nativeAd) {
        // An ad is rendered only if it has a non-empty description and at least one image URL;
        // otherwise nothing is added and no show is reported.
        if (nativeAd != null && !TextUtils.isEmpty(nativeAd.getDescription()) && nativeAd.getImageUrlList() != null && nativeAd.getImageUrlList().size() > 0) {
            SongInfoFlowView infoFlowView = new SongInfoFlowView(getContext());
            infoFlowView.show(nativeAd, adContainer, adContainer);
            // The detail button becomes visible only after a usable ad is bound and registered
            // together with the container.
            nativeAd.registerView(adContainer, detailButton);
            detailButton.setVisibility(View.VISIBLE);
            StatReporter.reportAdShow("Xmoss", 5, 1, "346", 19, "");
        }
    }

    public void showWithDelay() {
        setVisibility(VISIBLE);
        // Unlike showFadeIn, alpha is not animated here, so the view appears at its current alpha.
        closeButton.postDelayed(this::showCloseButton, 2000);
    }

    public void showFadeIn(long duration) {
        setVisibility(VISIBLE);
        // Visibility is set first so the alpha animation from 0 to 1 is on screen.
        fadeIn(duration);
    }
}
