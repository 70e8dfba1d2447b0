package cn.pelvolix.search.ui.fragment;

import android.content.ComponentName;
import android.content.Intent;

import androidx.annotation.CallSuper;

import cn.pelvolix.search.R;
import cn.pelvolix.search.utils.ls.LSReceiver;
import cn.pelvolix.search.utils.ls.PowerReceiverImpl;
import cn.pelvolix.search.utils.ls.TimeReceiverImpl;
import cn.pelvolix.search.utils.ls.view.LSView;

import com.xmiles.sceneadsdk.adcore.config.d;
import com.xmiles.sceneadsdk.adcore.config.data.ConfigBean;
import com.xmiles.sceneadsdk.base.BaseFragment;

import unnamed.LockScreenCallback;

public final class CustomLSFragment extends BaseFragment implements LockScreenCallback {

    public LSView lsView;
    public LSReceiver powerReceiver;
    public LSReceiver timeReceiver;

    @Override
    public int getLayoutId() {
        return R.layout.song_fragment_custom_ls;
    }

    @CallSuper
    @Override
    public void initView() {
        // lsView is passed to both receivers in initData, so it must be set here first.
        lsView = mRootView.findViewById(R.id.lock_screen_view);
        lsView.setCallback(this);
    }

    @CallSuper
    @Override
    public void initData() {
        // Each receiver registered here is unregistered and nulled in onDestroy.
        powerReceiver = new PowerReceiverImpl(lsView);
        powerReceiver.register(requireContext());

        timeReceiver = new TimeReceiverImpl(lsView);
        timeReceiver.register(requireContext());

        //是否能滑动
        ConfigBean configBean = d.b(getContext()).c();
        // With no config available, sliding keeps whatever LSView starts with.
        if (configBean != null && lsView != null) {
            lsView.setScrollEnable(configBean.isAdCanSlide());
        }
    }

    @Override
    public void exit() {
        // Ends the whole hosting activity, not just this fragment.
        requireActivity().finish();
    }

    @Override
    public void gotoSetting() {
        try {
            // The settings screen is looked up by name. A missing class, or no activity resolving
            // the intent, means nothing happens.
            Class clazz = Class.forName("androidx.app.LSSettingsActivity");
            Intent intent = new Intent(getContext(), clazz);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ComponentName cn = intent.resolveActivity(getContext().getPackageManager());
            if (cn != null) {
                startActivity(intent);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lsView != null) {
            lsView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown runs before super.onDestroy while requireContext still works. Nulling each
        // field makes a second pass a no-op.
        if (lsView != null) {
            lsView.destroy();
            lsView = null;
        }
        if (powerReceiver != null) {
            powerReceiver.unregister(requireContext());
            powerReceiver = null;
        }
        if (timeReceiver != null) {
            timeReceiver.unregister(requireContext());
            timeReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void uploadEvent(String event) {

    }


    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    }
}
