/*
 * Pull-to-refresh layout that inflates a web view into itself and keeps the child with id
 * swipe_target for callers.
 */
package com.quavafen.web.scrollrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavafen.base.R;

public class PullToRefreshWebView extends SmartRefreshLayout{
    private ScrollWebView webView;
    private Context context;

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        ViewGroup.inflate(context, R.layout.layout_pull_to_refresh_web, this);
        webView = findViewById(R.id.swipe_target);
    }

    /**
     * Unchecked cast: asking for a type the inflated view is not throws ClassCastException at the
     * caller.
     */
    public <T extends WebView> T getWebView() {
        return (T)webView;
    }

    public void stopRefreshing() {
        // Ends the current refresh and marks it as successful.
        finishRefresh(true);
    }


}
