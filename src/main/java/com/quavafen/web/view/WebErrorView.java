/*
 * Overlay that switches between an error state with a refresh button and a loading state with a
 * spinning image. Its children are looked up in onFinishInflate, so it must be inflated from a
 * layout holding btn_refresh and loading_view. Until then every method other than the constructors
 * throws NullPointerException.
 */
package com.quavafen.web.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavafen.base.R;

/**
 * 异常页面的展示
 */
public class WebErrorView extends FrameLayout {
    private ImageView loadingView;
    private TextView refreshButton;

    public WebErrorView(Context context) {
        super(context);
    }

    public WebErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 刷新 取消
     */
    public void stopLoading(){
        // Only stops the spin; the image and this view keep their visibility.
        loadingView.clearAnimation();
    }

    public void hide(){
        loadingView.clearAnimation();
        // INVISIBLE keeps the view's layout space.
        setVisibility(View.INVISIBLE);
    }

    public void setRefreshListener(OnClickListener listener) {
        refreshButton.setOnClickListener(listener);
    }

    public void showError() {
        setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        loadingView.clearAnimation();
    }

    public void showLoading() {
        // Does not change this view's own visibility, so after hide() nothing shows until the
        // caller makes it visible.
        refreshButton.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.web_loading_dialog_anim));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        refreshButton = findViewById(R.id.btn_refresh);
        loadingView = findViewById(R.id.loading_view);
    }


}
