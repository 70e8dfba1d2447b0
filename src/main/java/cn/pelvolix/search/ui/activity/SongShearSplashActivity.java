/*
 * Shows a splash ad inside a frame container, then moves on to SongShearDeleteActivity when the ad
 * fails, closes, or finishes its video. initData binds the container, sets the ad ids and starts
 * the load. The listener shows the ad once it loads and sends each exit path through
 * openDeleteActivity, which starts the delete screen and then calls finishSafely.
 */
package cn.pelvolix.search.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import cn.pelvolix.search.R;
import cn.pelvolix.search.ui.base.SongBaseActivity;
import cn.pelvolix.search.utils.LogUtils2;
import cn.pelvolix.search.utils.StatReporter;

import com.xmiles.sceneadsdk.adcore.ad.listener.AdListener;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.AdWorker;
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest;

/**
 * 复制、粘贴开屏页面，广告结束后开启立即删除页面
 */
public class SongShearSplashActivity extends SongBaseActivity {

    public String adPosId;
    public int adCode;
    public AdWorker adWorker;
    /**
     * Container handed to the SDK so the splash ad renders into it.
     */
    public FrameLayout adContainer;

    @Override
    public int getLayoutId() {
        return R.layout.song_activity_shear_splash;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        adContainer = findViewById(R.id.shear_splash_ad_container);
        adPosId = "2081";
        adCode = 132;
        loadSplashAd();
    }

    private void loadSplashAd() {
        // An empty id finishes the screen without opening the delete screen; with the fixed id set
        // in initData this branch is not taken.
        if (TextUtils.isEmpty(adPosId)) {
            finishSafely();
            return;
        }
        AdWorkerParams params = new AdWorkerParams();
        params.setBannerContainer(adContainer);
        adWorker = new AdWorker(this, new SceneAdRequest(adPosId), params, new AdListener() {
            @Override
            public void onAdLoaded() {
                // If the worker is missing, the load is handled as a failure, which still opens
                // the delete screen.
                if (adWorker != null) {
                    adWorker.show(SongShearSplashActivity.this);
                } else {
                    onAdFailed("广告数据为空");
                }
            }

            @Override
            public void onAdFailed(String msg) {
                // Skips the work while this activity is finishing or destroyed, so a late or
                // repeated callback does not open the delete screen again.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                LogUtils2.log(adPosId + "广告展示失败：" + msg);
                // A failure still moves on to the delete screen, so the user is not left on an
                // empty splash.
                openDeleteActivity();
                StatReporter.reportAdResult(adCode, "应用外弹窗", "", adPosId, 0);
            }

            @Override
            public void onAdClicked() {
                StatReporter.reportAdClick("应用外弹窗", 5, 1, adPosId, adCode, "");
            }

            @Override
            public void onAdShowed() {
                StatReporter.reportAdResult(adCode, "应用外弹窗", "", adPosId, 1);
                StatReporter.reportAdShow("应用外弹窗", 5, 1, adPosId, adCode, "");
            }

            @Override
            public void onVideoFinish() {
                // A finished video and a closed ad lead to the same exit, and each is guarded the
                // same way.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                openDeleteActivity();
                StatReporter.reportVideoFinish(adPosId);
            }

            @Override
            public void onAdClosed() {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                openDeleteActivity();
            }

        });
        adWorker.load();
    }

    private void openDeleteActivity() {
        Intent intent = new Intent(this, SongShearDeleteActivity.class);
        // startActivity comes before finishSafely so the delete screen opens as this one closes.
        startActivity(intent);
        finishSafely();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the SDK worker created in loadSplashAd.
        if (adWorker != null) {
            adWorker.destroy();
        }
    }
}
