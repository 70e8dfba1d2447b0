/*
 * Shows a lock-screen page over the keyguard. onCreate turns on show-when-locked before inflating
 * the layout, then adds a single CustomLSFragment under a fixed tag. onBackPressed finds the
 * fragment by that tag and lets it consume Back first.
 */
package com.quavafen.flashlamp;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.pelvolix.search.R;
import cn.pelvolix.search.ui.fragment.CustomLSFragment;

/**
 * The lock-screen activity named to the ad SDK (FlashlampConstants.LOCK_SCREEN_ACTIVITY). It shows
 * over the keyguard and hosts CustomLSFragment, which finishes it on exit.
 */
public class YourLSActivityName extends FragmentActivity {

    private static final String TAG_LS = "CustomLSFragment";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setShowWhenLocked exists from API 27; older systems use the window flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        setContentView(R.layout.song_activity_ls);
        // A fragment restored after recreation is kept, so the container never holds two.
        if (getSupportFragmentManager().findFragmentByTag(TAG_LS) == null) {
            // commitNow attaches the fragment before onCreate returns, so a Back press right after
            // start already finds it by tag.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_view_content, new CustomLSFragment(), TAG_LS)
                    .commitNow();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_LS);
        if (fragment instanceof CustomLSFragment && ((CustomLSFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
