/*
 * Serves a fixed list of tab fragments to a ViewPager. The owner sets the list through
 * setFragments, getCount follows its size, and getItem returns the stored instance at each
 * position. The list must be set before the pager asks for pages; while it is null the count is 0
 * and the pager has no pages.
 */
package com.quavafen.flashlamp.module.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quavafen.base.ui.BaseFragment;

import java.util.List;

/**
 * Pages over the prepared tab fragments. It keeps the one-argument FragmentPagerAdapter
 * constructor (BEHAVIOR_SET_USER_VISIBLE_HINT), because the tab fragments act in
 * setUserVisibleHint when they become the shown page.
 */
public class MainSectionsPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;

    @SuppressWarnings("deprecation")
    public MainSectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public List<BaseFragment> getFragments() {
        return fragments;
    }

    public void setFragments(List<BaseFragment> fragments) {
        this.fragments = fragments;
    }

    /**
     * The prepared instance itself, so its arguments (key_tab_id) can be read back.
     */
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when no fragment is attached for that position
        // yet, so the fragment shown is the instance from the list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing, so the adapter can be attached before
        // setFragments.
        return fragments == null ? 0 : fragments.size();
    }
}
