package com.quavafen.flashlamp.module.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavafen.base.ui.BaseFragment;
import com.quavafen.flashlamp.R;

/**
 * Home tab (id 0, "首页"). The page has no content of its own yet.
 */
public class HomeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }
}
