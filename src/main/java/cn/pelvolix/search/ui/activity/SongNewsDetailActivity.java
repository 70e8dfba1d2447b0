package cn.pelvolix.search.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import cn.pelvolix.search.R;
import cn.pelvolix.search.ui.base.SongBaseActivity;
import cn.pelvolix.search.utils.StatReporter;

import com.xmiles.sceneadsdk.adcore.ad.listener.AdListener;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.AdWorker;
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest;

/**
 * Shows the article in a JavaScript-enabled WebView. The close icon loads an ad, and the page
 * finishes once that ad closes or fails.
 */
@SuppressLint("SetJavaScriptEnabled")
public class SongNewsDetailActivity extends SongBaseActivity implements View.OnClickListener {

    public static final String EXTRA_NEWS_URL = "newsUrl";

    public AdWorker adWorker;

    public static void start(Context context, String newsUrl) {
        // This uses a plain Intent rather than createLaunchIntent, and it starts the activity
        // directly.
        Intent intent = new Intent(context, SongNewsDetailActivity.class);
        intent.putExtra(EXTRA_NEWS_URL, newsUrl);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.song_activity_news_detail;
    }

    @Override
    public void onBackPressed() {
        // Back finishes without an ad. Only the close icon goes through loadAd.
        finishSafely();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_news_detail_close) {
            // The page stays open here. It is finished later by the ad callbacks.
            loadAd();

            StatReporter.reportPageClick("每日新闻", "关闭", "");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adWorker stays null unless the close icon was tapped.
        if (adWorker != null) {
            adWorker.destroy();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String newsUrl = getIntent().getStringExtra(EXTRA_NEWS_URL);
        if (TextUtils.isEmpty(newsUrl)) {
            finishSafely();
            return;
        }
        findViewById(R.id.iv_news_detail_close).setOnClickListener(this);
        WebView webView = findViewById(R.id.wv_news_detail);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(newsUrl);
    }

    /**
     * 关闭新闻详情时加载广告，广告结束或失败后关闭页面
     */
    private void loadAd() {

        AdWorkerParams adWorkerParams = new AdWorkerParams();
        adWorkerParams.setBannerContainer(null);

        // A second tap replaces the first request, which is released here.
        if (adWorker != null) {
            adWorker.destroy();
        }
        adWorker = new AdWorker(this, new SceneAdRequest("2232"), adWorkerParams, new AdListener() {

            @Override
            public void onAdClicked() {
                StatReporter.reportAdClick("Xmoss", 5, 1, "2232", 131, "");
            }

            @Override
            public void onAdClosed() {
                // Callbacks can arrive after the page has already finished or been destroyed. In
                // that case they do nothing.
                if (SongNewsDetailActivity.this.isDestroyed() || SongNewsDetailActivity.this.isFinishing()) {
                    return;
                }
                SongNewsDetailActivity.this.moveAllToBack();
                finishSafely();
            }

            @Override
            public void onAdFailed(String reason) {
                if (SongNewsDetailActivity.this.isDestroyed() || SongNewsDetailActivity.this.isFinishing()) {
                    return;
                }
                // A failed ad ends the page the same way as a closed one, and additionally reports
                // result 0.
                SongNewsDetailActivity.this.moveAllToBack();
                finishSafely();
                StatReporter.reportAdResult(131, "Xmoss", "", "2232", 0);
            }

            @Override
            public void onAdLoaded() {
                if (SongNewsDetailActivity.this.isDestroyed() || SongNewsDetailActivity.this.isFinishing()) {
                    return;
                }
                // The ad is shown only while the page is still alive.
                SongNewsDetailActivity.this.adWorker.show(SongNewsDetailActivity.this);
            }

            @Override
            public void onAdShowed() {
                // A successful show reports result 1, mirroring the 0 sent on failure.
                StatReporter.reportAdResult(131, "Xmoss", "", "2232", 1);
                StatReporter.reportAdShow("Xmoss", 5, 1, "2232", 131, "");
            }

            @Override
            public void onVideoFinish() {
                StatReporter.reportVideoFinish("2232");
            }
        });
        // Starts loading. Everything after this happens in the listener.
        adWorker.load();
    }
}
