/*
 * Hosts one web tab. onCreateView inflates the common web layout, and onViewCreated hides its
 * title bar, sets up the XmWebView bridge and loads the URL taken from the arguments. The
 * lifecycle callbacks pass resume, pause and destroy on to that same view, and onBackPressed
 * offers Back to the page first.
 */
package com.quavafen.flashlamp.module.fuli;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavafen.base.ui.BaseFragment;
import com.quavafen.flashlamp.R;
import com.quavafen.web.scrollrefresh.XmWebView;

/**
 * Web tab (types 2 and 4): shows the tab's "key_tab_url" in the common web container, without its
 * title bar (the tab bar names the page).
 */
public class SceneSdkWebFragment extends BaseFragment {
    private XmWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_common_web, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.web_title_bar).setVisibility(View.GONE);
        webView = view.findViewById(R.id.xm_web_view);
        // The JS bridge must be set up before the first load.
        webView.setupJsInterface(null);
        // With no arguments or no "key_tab_url" extra, nothing is loaded and no error is shown, so
        // the tab stays blank.
        String url = getArguments() != null ? getArguments().getString("key_tab_url") : null;
        if (url != null) {
            // The URL is loaded only after the bridge is in place, so the page can call native
            // code from its first script.
            webView.loadUrl(url, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onDestroyView() {
        // The view is destroyed before super.onDestroyView and the field is cleared, so
        // onBackPressed, which checks for null, never reaches a destroyed view while the fragment
        // outlives its view.
        webView.destroy();
        webView = null;
        super.onDestroyView();
    }

    /**
     * The page takes Back when it asked to (XmWebView.setBackPressEnabled).
     */
    @Override
    public boolean onBackPressed() {
        // Once the view is gone this returns false, leaving Back to the activity.
        return webView != null && webView.onBackPress();
    }
}
