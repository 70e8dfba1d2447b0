/*
 * Loads one ad into a full-screen container and ends the host activity on every final outcome. The
 * arguments carry the ad position and the type. onViewCreated reads them, builds an AdWorker bound
 * to the container and loads it, showing the ad as soon as it loads. Failure, show failure, video
 * end and close all call finishHostActivity, which can be called more than once. onDestroy
 * releases the worker.
 */
package cn.pelvolix.search.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.pelvolix.search.R;
import cn.pelvolix.search.utils.LogUtils2;

import com.xmiles.sceneadsdk.adcore.ad.listener.AdListener;
import com.xmiles.sceneadsdk.adcore.core.AdWorker;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest;

/**
 * The splash page of every SongLoScActivity type except 30 and 32: the ad at adPositionId drawn
 * into a full-screen container. The host activity ends when the ad closes, fails or its video
 * ends, or at once without an ad position.
 */
public class SongSplashNewsFragment extends Fragment {

    public FrameLayout adContainer;
    public AdWorker adWorker;
    public String adId;
    public int type;

    public static SongSplashNewsFragment newInstance(int type, String adPositionId) {
        Bundle args = new Bundle();
        // The values are kept in the arguments Bundle rather than in constructor fields, so they
        // survive the system recreating the fragment.
        args.putString("adId", adPositionId);
        args.putInt("type", type);
        SongSplashNewsFragment fragment = new SongSplashNewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.song_fragment_splash_news, container, false);
        adContainer = rootView.findViewById(R.id.fl_ad_container);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, adId stays null and the check below ends the host at once.
        if (getArguments() != null) {
            adId = getArguments().getString("adId");
            type = getArguments().getInt("type");
        }
        // TextUtils.isEmpty covers both a null and an empty position.
        if (TextUtils.isEmpty(adId)) {
            finishHostActivity();
            return;
        }
        AdWorkerParams params = new AdWorkerParams();
        params.setBannerContainer(adContainer);
        // requireActivity succeeds here because the view, and so this call, exists only while the
        // fragment is attached.
        adWorker = new AdWorker(requireActivity(), new SceneAdRequest(adId), params, new AdListener() {
            @Override
            public void onAdLoaded() {
                // Skips a load that arrives after onDestroy has nulled the worker or after the
                // fragment has detached.
                if (adWorker != null && getActivity() != null) {
                    adWorker.show(getActivity());
                }
            }

            @Override
            public void onAdFailed(String msg) {
                LogUtils2.log("开屏广告加载失败" + msg);
                finishHostActivity();
            }

            @Override
            public void onAdShowFailed() {
                finishHostActivity();
            }

            // A finished video ends the page even if the ad is never closed.
            @Override
            public void onVideoFinish() {
                finishHostActivity();
            }

            @Override
            public void onAdClosed() {
                finishHostActivity();
            }
        });
        adWorker.load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The worker is destroyed and then nulled, so a later onAdLoaded finds no worker and does
        // not show.
        if (adWorker != null) {
            adWorker.destroy();
            adWorker = null;
        }
    }

    /**
     * Does nothing when the host is already gone or finishing, so several end callbacks finish it
     * once.
     */
    public void finishHostActivity() {
        FragmentActivity activity = getActivity();
        // For example, if onVideoFinish and then onAdClosed fire, the first call finishes the
        // activity and the second sees isFinishing and returns.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        activity.finish();
    }
}
