// Stand-in for the xmiles ad SDK (not served by any registry): the SDK's base fragment, with only
// what the app's subclass uses: the layout is inflated into mRootView, then initView(), then
// initData() run.
package com.xmiles.sceneadsdk.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    protected View mRootView;

    public abstract int getLayoutId();

    public void initView() {
    }

    public void initData() {
    }

    /** @return true when the fragment handled the back press */
    public boolean onBackPressed() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        initData();
        return mRootView;
    }
}
