/*
 * Video tab with nothing but its layout: onCreateView inflates fragment_video and binds nothing,
 * so the tab shows that layout unchanged.
 */
package com.quavafen.flashlamp.module.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavafen.base.ui.BaseFragment;
import com.quavafen.flashlamp.R;

/**
 * Video tab (id 16). The page has no content of its own yet.
 */
public class VideoFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video, container, false);
    }
}
