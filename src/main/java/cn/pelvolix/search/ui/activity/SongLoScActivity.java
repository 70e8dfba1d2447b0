package cn.pelvolix.search.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.pelvolix.search.R;
import cn.pelvolix.search.SongSdk;
import cn.pelvolix.search.ui.base.SongBaseActivity;
import cn.pelvolix.search.ui.fragment.SongFullVideoFragment;
import cn.pelvolix.search.ui.fragment.SongSplashNewsFragment;

import com.xmiles.sceneadsdk.utils.StatusBarUtil;

/**
 * Hosts either a full video fragment or a splash news fragment, chosen by the type extra.
 */
public class SongLoScActivity extends SongBaseActivity {

    public static final String INTENT_TYPE_KEY = "KEY_INTENT_TYPE";
    public static final String INTENT_AD_POSITION_KEY = "KEY_INTENT_AD_POSITION";

    public static Intent createIntent(Context context, int type, String adPositionId) {
        Intent intent = createLaunchIntent(context, SongLoScActivity.class);
        intent.putExtra(INTENT_TYPE_KEY, type);
        intent.putExtra(INTENT_AD_POSITION_KEY, adPositionId);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.song_activity_ls;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslate(this, false);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) {
            finishSafely();
            return;
        }


        // Any fragment already under either tag, such as one restored after recreation, is removed
        // first so the container never holds two.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("SongFullVideoFragment");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }

        fragment = getSupportFragmentManager().findFragmentByTag("SongNewsFragment");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }

        String adPositionId = intent.getStringExtra(INTENT_AD_POSITION_KEY);
        // A missing type defaults to 29, which falls into the news branch.
        int showType = intent.getIntExtra(INTENT_TYPE_KEY, 29);

        // The type is dispatched to the SDK callback before any fragment is added.
        SongSdk.dispatchIntCallback(showType);

        FragmentTransaction transaction;
        // Only types 30 and 32 show the video fragment. Every other value shows news.
        if (showType == 30 || showType == 32) {
            fragment = SongFullVideoFragment.newInstance(showType, adPositionId);
            transaction = getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_view_content, fragment, "SongFullVideoFragment");
        } else {
            fragment = SongSplashNewsFragment.newInstance(showType, adPositionId);
            transaction = getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_view_content, fragment, "SongNewsFragment");
        }

        // The commit runs synchronously and is allowed after state is saved; a fragment added that
        // late is not restored.
        transaction.commitNowAllowingStateLoss();
    }
}
