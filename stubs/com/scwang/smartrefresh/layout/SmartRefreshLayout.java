// Stand-in for SmartRefreshLayout 1.x (not served by any registry): a FrameLayout that hosts its
// child and keeps the refresh state and listener. A downward drag that starts while the child is
// at its top and goes past a threshold starts a refresh.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final float PULL_THRESHOLD_DP = 64;

    private boolean refreshing;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private OnRefreshListener onRefreshListener;
    /** Where the current drag went down, or NaN when it can no longer pull. */
    private float pullStartY = Float.NaN;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pulled(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        pulled(ev);
        return true;
    }

    /**
     * Follows a drag: true once a drag that went down with refresh enabled, none running and the
     * child at its top has gone down past the threshold, which starts a refresh and tells the
     * listener. Each drag pulls at most once.
     */
    private boolean pulled(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            boolean atTop = getChildCount() == 0 || !getChildAt(0).canScrollVertically(-1);
            pullStartY = enableRefresh && !refreshing && atTop ? ev.getY() : Float.NaN;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ev.getY() - pullStartY > PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density) {
            // The refresh starts on the move itself, while the library waits for the finger to
            // lift past the header height.
            pullStartY = Float.NaN;
            refreshing = true;
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh(this);
            }
            return true;
        }
        return false;
    }

    @Override
    public void finishRefresh() {
        finishRefresh(true);
    }

    @Override
    public void finishRefresh(boolean success) {
        // The success flag is ignored and the state clears at once, while the library first plays
        // the header's finish animation.
        refreshing = false;
    }

    @Override
    public void setEnableRefresh(boolean enabled) {
        this.enableRefresh = enabled;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        // Only stored, because this stub has no load-more pull.
        this.enableLoadMore = enabled;
    }
}
