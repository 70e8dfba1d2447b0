/*
 * A horizontal seek bar built from an inflated layout: a background track, a progress view whose
 * right edge marks the value, and a thumb image centred on that edge. Touches store a pixel
 * position in touchX and call updateProgressLayout, which lays out the views, turns the width
 * ratio into a value, optionally snaps it to multiples of step, stores it and notifies the
 * listener. setProgress takes the other path and positions from the stored value; touchX is reset
 * to 0 after every touch event so the two paths stay apart.
 */
package com.quavafen.flashlamp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.quavafen.flashlamp.R;

public class FlashSeekbar extends LinearLayout
{
    private int max = 100;
    private int progress = 0;

    /**
     * 拖动区
     */
    private View backgroundView;

    /**
     * 已卷区
     */
    private View progressView;

    /**
     * 滑动块
     */
    private ImageView thumbImage;

    /**
     * 初始点击的X位置
     */
    private float downX;

    private int touchSlop;

    private OnProgressChangeListener listener;

    /**
     * A positive value makes updateProgressLayout position from this x; 0 makes it position from
     * the stored progress.
     */
    private int touchX = 0;

    /**
     * 0 or less disables snapping.
     */
    private int step = 0;

    private boolean enabled = true;

    public FlashSeekbar(Context context)
    {
        super(context);
        initView(context);
    }

    public FlashSeekbar(Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public FlashSeekbar(Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // updateProgressLayout scales by backgroundView.getWidth(), which is 0 before the first
        // layout pass, so the stored progress is applied again from a 300 ms delayed post.
        backgroundView.postDelayed(()->{
            reapplyProgress();
        }, 300);
    }

    private void reapplyProgress()
    {
        setProgress(this.progress);
    }

    public int getProgress()
    {
        return progress;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // While disabled, every event is consumed without moving the thumb or notifying the
        // listener.
        if (!enabled) {
            return true;
        }

        switch (event.getAction()) {
            // No break here, so ACTION_DOWN falls into the ACTION_MOVE check with a difference of
            // 0; a press alone never moves the thumb, and a move only counts once it is more than
            // touchSlop pixels from the press.
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    touchX = (int) event.getX();
                    updateProgressLayout();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Release always applies its x, even for a tap within the slop; an x of 0 or less
                // leaves touchX non-positive, so the stored progress is reapplied instead.
                touchX = (int) event.getX();
                updateProgressLayout();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            default:
                break;
        }
        touchX = 0;
        return true;
    }

    private void updateProgressLayout()
    {
        float current;
        if (touchX > 0) {
            layoutThumbAt(touchX);
            // Example: track 400 px wide, progress view 100 px wide and max 100 give current 25.
            current = ((float) progressView.getWidth() / backgroundView.getWidth()) * max;
        } else {
            int left = progressView.getLeft();
            // Example: progress 50, max 100, a 400 px track and progress view left 20 put the edge
            // at x = 220.
            layoutThumbAt((int) (backgroundView.getWidth() * ((float) this.progress / max)) + left);
            current = this.progress;
        }

        if (step > 0) {
            int lower = 0;
            // Walks buckets [lower, i] with i = 0, step, 2*step and so on while i <= max, snapping
            // to the nearer end, with ties going up. With step 25, current 30 lands in [25, 50]
            // below the midpoint 37.5 and snaps to 25, while 40 snaps to 50. With max 100 and step
            // 30 the last bucket ends at 90, so 96 finds no bucket and stays as it is.
            for (int i = 0; i <= max; ) {
                float midpoint = ((float) lower + i) / 2;
                if (current >= lower && current < midpoint) {
                    int left = progressView.getLeft();
                    int x = (int) (backgroundView.getWidth() * ((float) lower / max)) + left;
                    progressView.layout(left, progressView.getTop(),
                            x, progressView.getBottom());
                    thumbImage.layout(x - thumbImage.getWidth() / 2, thumbImage.getTop(),
                            x + thumbImage.getWidth() / 2, thumbImage.getBottom());

                    current = lower;
                    break;
                } else if (current >= midpoint) {
                    if (current <= i) {
                        int left = progressView.getLeft();
                        int x = (int) (backgroundView.getWidth() * ((float) i / max)) + left;
                        progressView.layout(left, progressView.getTop(),
                                x, progressView.getBottom());
                        thumbImage.layout(x - thumbImage.getWidth() / 2, thumbImage.getTop(),
                                x + thumbImage.getWidth() / 2, thumbImage.getBottom());

                        current = i;
                        break;
                    }
                }
                lower = i;
                i += step;
            }
        }

        // Truncated toward zero, so 24.9 becomes 24; the listener also fires for setProgress calls
        // and for the delayed reapply after inflation.
        progress = (int) current;
        if (listener != null) {
            listener.onProgressChanged(this, progress);
        }

        if (enabled) {
            thumbImage.setImageDrawable(progress > 0 ?
                    getResources().getDrawable(R.drawable.seek_2) :
                    getResources().getDrawable(R.drawable.seek_1));
        } else {
            thumbImage.setImageDrawable(getResources().getDrawable(R.drawable.seek_1));
        }
    }

    private void layoutThumbAt(int x)
    {
        // Clamps to the track, so the progress view's right edge and the thumb's centre never pass
        // backgroundView's left or right edge.
        if (x <= backgroundView.getLeft()) {
            progressView.layout(backgroundView.getLeft(), progressView.getTop(), backgroundView.getLeft(), progressView.getBottom());
            thumbImage.layout(backgroundView.getLeft() - thumbImage.getWidth() / 2, thumbImage.getTop(),
                    backgroundView.getLeft() + thumbImage.getWidth() / 2, thumbImage.getBottom());
        } else if (x >= backgroundView.getRight()) {
            progressView.layout(progressView.getLeft(), progressView.getTop(), backgroundView.getRight(), progressView.getBottom());
            thumbImage.layout(backgroundView.getRight() - thumbImage.getWidth() / 2, thumbImage.getTop(),
                    backgroundView.getRight() + thumbImage.getWidth() / 2, thumbImage.getBottom());
        } else {
            progressView.layout(progressView.getLeft(), progressView.getTop(), x, progressView.getBottom());
            thumbImage.layout(x - thumbImage.getWidth() / 2, thumbImage.getTop(),
                    x + thumbImage.getWidth() / 2, thumbImage.getBottom());
        }
    }

    private void initView(Context context)
    {
        inflate(context, R.layout.widget_flash_seekbar, this);
        backgroundView = findViewById(R.id.bg1);
        progressView = findViewById(R.id.bg2);
        thumbImage = findViewById(R.id.header);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSeekEnabled(boolean enabled)
    {
        this.enabled = enabled;
        progressView.setVisibility(enabled ? VISIBLE : INVISIBLE);
        thumbImage.setImageDrawable(enabled && progress > 0 ?
                getResources().getDrawable(R.drawable.seek_2) :
                getResources().getDrawable(R.drawable.seek_1));
    }

    /**
     * setStep and setMax only store the value; the layout stays as it is until the next touch or
     * setProgress call.
     */
    public FlashSeekbar setStep(int step)
    {
        this.step = step;
        return this;
    }

    public FlashSeekbar setMax(int max)
    {
        this.max = max;
        return this;
    }

    public FlashSeekbar setOnProgressChangeListener(OnProgressChangeListener listener)
    {
        this.listener = listener;
        return this;
    }

    public FlashSeekbar setProgress(int progress)
    {
        // Only values above max are rejected; negative values are stored and laid out as given.
        if (progress > max) {
            throw new IllegalArgumentException("进度值不能大于最大进度值");
        }
        this.progress = progress;
        updateProgressLayout();
        return this;
    }

    public interface OnProgressChangeListener
    {
        void onProgressChanged(FlashSeekbar v, int progress);
    }
}
