/*
 * Fixed-size loading indicator whose image background is a frame animation started and stopped
 * together with the view's visibility. The constructor reads the size and onMeasure forces it.
 * setVisibility drives the animation only once onFinishInflate has found the image.
 */
package com.quavafen.web.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavafen.base.R;

/**
 *  webview 页面loading
 *
 */
public class WebPageLoading extends FrameLayout {

    private ImageView loadingImage;

    private int loadingSize;

    public WebPageLoading(Context context) {
        this(context, null);
    }

    public WebPageLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebPageLoading(Context context, AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Pixel size from the dimension resource, with any fraction dropped.
        loadingSize = getResources().getDimensionPixelOffset(R.dimen.progress_loading_bg_width);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingImage = findViewById(R.id.loading_iv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's measure specs and always reports a square of loadingSize by
        // loadingSize.
        setMeasuredDimension(loadingSize, loadingSize);
    }

    @Override
    public void setVisibility(int visibility) {
        // Before inflation finishes, only the view's own visibility changes and no animation is
        // started.
        if (null != loadingImage) {
            // The background must be an AnimationDrawable, or this cast throws ClassCastException.
            AnimationDrawable drawable = (AnimationDrawable) loadingImage.getBackground();
            if (visibility == GONE || visibility == INVISIBLE) {
                // Both INVISIBLE and GONE hide the image as GONE.
                loadingImage.setVisibility(GONE);
                if (drawable != null && drawable.isRunning()) {
                    drawable.stop();
                }
            } else {
                if (drawable != null && !drawable.isRunning()) {
                    drawable.start();
                }
                loadingImage.setVisibility(VISIBLE);
            }
        }
        super.setVisibility(visibility);
    }
}
