/*
 * Shows the junk-clean result: a title with the cleaned amount in yellow, a close button revealed
 * two seconds after showing, and an ad area whose detail button appears once an ad is bound. The
 * text setters post to the title view, so the change runs on the UI thread. The fades use alpha
 * animators that are built on first use and then reused. The fade-in end schedules the close
 * button, and the fade-out end sets the view GONE. Clicks only post an EventBus code or send
 * stats; they do not hide the view.
 */
package cn.pelvolix.search.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelvolix.search.R;
import cn.pelvolix.search.ui.base.SongBaseConstraintLayout;
import cn.pelvolix.search.utils.StatReporter;

import com.xmiles.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.xmiles.sceneadsdk.base.common.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class SongJunkCleanFinishedView extends SongBaseConstraintLayout {

    /**
     * Three characters long; both text builders start the yellow span at index 3, just past this
     * prefix.
     */
    private static final String TEXT_PREFIX = "已清理";

    public TextView titleView;

    public TextView detailButton;

    public ImageView closeButton;

    public ViewGroup adContainer;

    public SongJunkCleanFinishedView(Context context) {
        super(context);
    }

    public SongJunkCleanFinishedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SongJunkCleanFinishedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.song_junkclean_finished_view;
    }

    /**
     * Returns the container found in initViews, so it is null before onInitAttributes has run.
     */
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
        detailButton = findViewById(R.id.btn_detail);
        titleView = findViewById(R.id.tv_title);
        adContainer = findViewById(R.id.ad_container);
        bindClickListener(R.id.btn_close);
        bindClickListener(R.id.btn_detail);
    }

    @Override
    public void onViewClicked(int id) {
        if (id == R.id.btn_close) {
            // Close only posts code 10004; the panel stays visible until hide or hideAnimated is
            // called.
            EventBus.getDefault().post(new MessageEvent(10004));
        } else if (id == R.id.btn_detail) {
            StatReporter.reportButtonClick("Xmoss", 29, "查看详情");
            StatReporter.reportPageClick("垃圾清理", "查看详情", "");
        }
    }

    public void showJunkSize(float junkSize) {
        // Posting through titleView runs the update later on the UI thread, whichever thread calls
        // this.
        titleView.post(() -> setJunkSizeText(junkSize));
    }

    public void showJunkText(String junks) {
        titleView.post(() -> setJunkText(junks));
    }

    private void setJunkSizeText(float junksize) {
        // For 12.5 the text is 已清理12.5MB垃圾, 11 chars long; the span covers indices 3 to 9, so
        // 12.5MB is yellow and 垃圾 is not.
        String junkText = TEXT_PREFIX + junksize + "MB垃圾";

        // 创建一个SpannableString
        SpannableString spannableString = new SpannableString(junkText);

        // 为垃圾数量部分的文字设置颜色
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFEA11")), 3, junkText.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // 设置TextView的文本
        titleView.setText(spannableString);
    }

    private void setJunkText(String junk) {
        // Here the span from 3 to length minus 2 covers exactly the passed text, e.g. 1.2GB in
        // 已清理1.2GB垃圾; a null argument is appended as the word null.
        String junkText = TEXT_PREFIX + junk + "垃圾";

        // 创建一个SpannableString
        SpannableString spannableString = new SpannableString(junkText);

        // 为垃圾数量部分的文字设置颜色
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFEA11")), 3, junkText.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // 设置TextView的文本
        titleView.setText(spannableString);
    }

    /**
     * Shows the panel at once without fading and reveals the close button 2000 ms later.
     */
    public void showCloseButtonDelayed() {
        setVisibility(VISIBLE);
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
    /**
     * Built on first use and kept, so the listener is added once; later calls only change the
     * duration and replay alpha 0 to 1.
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

                // Android calls this when the fade finishes and also after a cancel, so either way
                // the close button appears two seconds later.
                @Override
                public void onAnimationEnd(Animator animation) {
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
     * 淡出动画
     */
    public ObjectAnimator fadeOutAnimator;
    /**
     * Fades alpha from 1 to 0 and lets the fade-out listener set GONE; hide() instead sets GONE at
     * once with no animation.
     */
    public void hideAnimated(long duration) {
        fadeOut(duration);
    }

    public void hide() {
        setVisibility(GONE);
    }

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
     * VISIBLE must come first, because a GONE view is not drawn while its alpha animates.
     */
    public void showAnimated(long duration) {
        setVisibility(VISIBLE);
        fadeIn(duration);
    }

    /**
     * Binds only an ad with a non-empty description and at least one image URL; otherwise nothing
     * changes and the detail button keeps its layout visibility.
     */
    @Override
    public void bindNativeAd(NativeAd nativeAd) {

            if (nativeAd != null) {
                if (!TextUtils.isEmpty(nativeAd.getDescription()) && nativeAd.getImageUrlList() != null && nativeAd.getImageUrlList().size() > 0) {
                    SongInfoFlowView mAdSdkView = new SongInfoFlowView(getContext());
                    mAdSdkView.show(nativeAd,adContainer,adContainer);
                    nativeAd.registerView(adContainer,detailButton);
                    // The detail button is shown only after an ad has been bound and registered
                    // with it.
                    detailButton.setVisibility(VISIBLE);
                    // One show report per successful bind, with the value 349 where the other two
                    // panels use 347 and 348.
                    StatReporter.reportAdShow("Xmoss", 5, 1, "349", 20, "");
                }
            }

    }
}
