/*
 * Fragment for the news tab. It inflates its layout and then runs initViews, initListeners and
 * initData in that order. Each time the fragment is reported visible it logs a stat event. Only on
 * the first visible report does it call loadFirstData, and the firstShow flag tracks this.
 */
package com.quavafen.flashlamp.module.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavafen.base.ui.BaseFragment;
import com.quavafen.flashlamp.R;

import unnamed.StatLogger;

public class NewsFragment extends BaseFragment {

    /**
     * Set to false after the first visible report, so loadFirstData runs at most once for each
     * fragment instance.
     */
    private boolean firstShow = true;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        initListeners();
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This hint can arrive before onViewCreated, so loadFirstData may run before the init
        // methods.
        if (isVisibleToUser) {
            StatLogger.trackEvent("看资讯");
            if (firstShow) {
                loadFirstData();
                firstShow = false;
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public void initViews() {

    }

    private void initListeners() {

    }

    private void loadFirstData() {

    }

    private void initData() {


    }

}
