/*
 * Rewards tab page that only inflates its own layout.
 */
package com.quavafen.flashlamp.module.fuli;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavafen.base.ui.BaseFragment;
import com.quavafen.flashlamp.R;

/**
 * Rewards tab (id 31, "福利"). The page has no content of its own yet.
 */
public class FuLiFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_fuli, container, false);
    }
}
