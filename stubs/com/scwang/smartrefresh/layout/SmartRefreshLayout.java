// Stand-in for SmartRefreshLayout 1.x (not served by any registry): a FrameLayout that hosts its
// child and keeps the refresh state and listener. It has no pull gesture; autoRefresh() (as in the
// library) starts a refresh.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private boolean refreshing;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private OnRefreshListener onRefreshListener;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /**
     * Starts a refresh when refresh is enabled and none is running: the listener is told.
     *
     * @return true when a refresh started
     */
    public boolean autoRefresh() {
        if (!enableRefresh || refreshing) {
            return false;
        }
        refreshing = true;
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
        return true;
    }

    @Override
    public void finishRefresh() {
        finishRefresh(true);
    }

    @Override
    public void finishRefresh(boolean success) {
        refreshing = false;
    }

    @Override
    public void setEnableRefresh(boolean enabled) {
        this.enableRefresh = enabled;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
    }
}
