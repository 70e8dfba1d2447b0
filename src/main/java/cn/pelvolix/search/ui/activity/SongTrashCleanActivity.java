/*
 * Runs a three-stage screen (normal, ongoing, finished) whose views are switched by EventBus
 * messages, with a native ad requested ahead for each stage. initData finds the views, shows the
 * junk size text, requests the normal-stage ad with clean set, and starts a background walk of
 * external storage whose first file paths are posted back to the ongoing view. Each loaded ad is
 * kept in nAd and bound by cleanByType when its stage is reached, and cleanByType then requests
 * the next stage's ad. Messages arrive only between the register in onCreate and the unregister in
 * onDestroy.
 */
package cn.pelvolix.search.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.pelvolix.search.R;
import cn.pelvolix.search.ui.base.SongBaseActivity;
import cn.pelvolix.search.ui.widget.SongJunkCleanFinishedView;
import cn.pelvolix.search.ui.widget.SongJunkCleanNormalView;
import cn.pelvolix.search.ui.widget.SongJunkCleanOngoingView;
import cn.pelvolix.search.utils.RandomUtils;
import cn.pelvolix.search.utils.SongHandlerUtils;
import cn.pelvolix.search.utils.StatReporter;

import com.xmiles.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.xmiles.sceneadsdk.adcore.ad.listener.AdListener;
import com.xmiles.sceneadsdk.adcore.core.AdWorker;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest;
import com.xmiles.sceneadsdk.base.common.MessageEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.SongBarUtils;

public class SongTrashCleanActivity extends SongBaseActivity {

    /**
     * Filled on a pool thread by scanFiles and read on the main thread only after the scan's
     * posted update; the size check in scanFiles keeps it at most 20 entries.
     */
    public List<String> junkFiles = new ArrayList();

    /**
     * Runs on the main thread through SongHandlerUtils.post, after the whole scan has finished.
     */
    private void updateOngoingFiles() {
        ongoingView.setJunkNames(junkFiles);
    }

    public SongJunkCleanNormalView normalView;
    public SongJunkCleanOngoingView ongoingView;
    public SongJunkCleanFinishedView finishedView;

    /**
     * The loader of the most recent loadAd call; each listener compares its own loader with it to
     * decide whether its ad is still the current one.
     */
    public AdWorker adLoader;
    // Every loader made: a replaced one may still back the ad on a view, so all are destroyed in
    // onDestroy.
    public List<AdWorker> adLoaders = new ArrayList<>();
    public NativeAd nAd;


    /**
     * Stage keys that loadAd and cleanByType switch on, and that onReceiveMessage passes when a
     * stage is shown.
     */
    public interface ViewType {
        int normalType = 0;
        int ongoingType = 1;
        int finishedType = 2;
    }

    /**
     * Destroys the given loader, and clears the field if it still holds it. Clearing the field
     * makes the check in onAdLoaded skip reading a native ad after a failure or close.
     */
    private void destroyAdInstance(AdWorker adLoader) {
        if (adLoader != null) {
            adLoader.destroy();
            if (this.adLoader == adLoader) {
                this.adLoader = null;
            }
        }
    }

    /**
     * The recursive file walk runs on the shared AsyncTask pool so it stays off the main thread.
     */
    private void startScanAsync() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> scanExternalStorage());
    }

    public static Intent getStartIntent(Context context) {
        return createLaunchIntent(context, SongTrashCleanActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.song_activity_trash_clean;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        for (AdWorker loader : adLoaders) {
            loader.destroy();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // Reads the extra again from the new intent so a relaunch updates both texts; this needs
        // the views that initView found earlier.
        loadJunkSize();
    }

    /**
     * Uses the "junk_size" extra as it is; when it is missing or empty, takes a random int from
     * 21000 to 98000 and divides by 100, so 45678 gives 456.78 and the text "456.78MB". The normal
     * and finished views always show the same text.
     */
    private void loadJunkSize() {
        Intent intent = getIntent();
        if (intent != null) {
            //垃圾大小
            String junkSize = intent.getStringExtra("junk_size");
            if (TextUtils.isEmpty(junkSize)) {
                int junkSizeInt = RandomUtils.randomInt(21000, 98000);
                float junkSizeFloat = junkSizeInt / 100f;
                junkSize = junkSizeFloat + "MB";
            }
            normalView.showJunkText(junkSize);
            finishedView.showJunkText(junkSize);
        }
    }

    /**
     * Runs on the main thread: 10004 closes the screen, 10005 swaps normal for ongoing, and 10006
     * crossfades ongoing into finished over 1000 ms; each swap then binds the ad for the new
     * stage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageEvent messageEvent) {
        switch (messageEvent.getWhat()) {
            case 10004:
                finishSafely();
                break;
            case 10005:
                normalView.hide();
                ongoingView.showWithAnimations();
                cleanByType(ViewType.ongoingType);
                break;
            case 10006:
                ongoingView.hideAnimated(1000L);
                finishedView.showAnimated(1000L);
                cleanByType(ViewType.finishedType);
                break;
            default:
                break;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        SongBarUtils.setStatusBar(this, true);
        StatReporter.reportPageOpen(6);

        initView();
        loadJunkSize();

        startScanAsync();
    }


    /**
     * 加载不同类型的广告数据
     *
     * @param viewType int {@link ViewType}，取值为 normalType,ongoingType,finishedType
     */
    private void loadAd(boolean clean, int viewType) {
        int statId;
        String adId;
        ViewGroup container = null;
        switch (viewType) {
            case ViewType.normalType:
                container = normalView.getContainer();
                adId = "347";
                statId = 23;
                break;
            case ViewType.ongoingType:
                container = ongoingView.getContainer();
                adId = "348";
                statId = 24;
                break;
            case ViewType.finishedType:
                container = finishedView.getContainer();
                adId = "349";
                statId = 25;
                break;
            // An unknown type leaves the container null, the ad id empty and statId 0.
            default:
                adId = "";
                statId = 0;
                break;
        }

        AdWorkerParams adConfig = new AdWorkerParams();
        adConfig.setBannerContainer(container);
        // Each listener acts on its own loader, since a later loadAd replaces adLoader.
        AdWorker loader = new AdWorker(getActivity(), new SceneAdRequest(adId), adConfig);
        adLoader = loader;
        adLoaders.add(loader);
        loader.setAdListener(new AdListener() {
            @Override
            public void onAdShowFailed() {
                destroyAdInstance(loader);
            }

            @Override
            public void onAdLoaded() {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                // Only the newest loader writes nAd, so a slow answer from an earlier request
                // cannot replace the ad meant for the next stage; it is still reported.
                if (adLoader == loader) {
                    nAd = loader.getNativeAd();
                    // Only the first normal-stage request uses clean, so its own arrival binds it
                    // and starts the ongoing-stage request.
                    if (clean) {
                        //如果要求直接清理，则切换视图
                        cleanByType(viewType);
                    }
                }
                StatReporter.reportAdResult(statId, "Xmoss",
                        "",
                        adId, 1);
            }

            @Override
            public void onAdFailed(String msg) {
                destroyAdInstance(loader);
                StatReporter.reportAdResult(statId, "Xmoss",
                        "",
                        adId, 0);
            }

            @Override
            public void onVideoFinish() {
                destroyAdInstance(loader);
            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onRewardFinish() {

            }

            @Override
            public void onStimulateSuccess() {

            }

            @Override
            public void onAdClicked() {
                StatReporter.reportAdClick("Xmoss",
                        5, 1,
                        adId, 20,
                        "");
            }

            @Override
            public void onAdShowed() {

            }

            @Override
            public void onAdClosed() {
                destroyAdInstance(loader);
            }
        });
        if (adLoader != null) {
            adLoader.load();
        }
    }

    /**
     * Depth-first walk that adds readable plain files; directories that are unreadable or that
     * list as null are skipped. Every call checks the size before adding, and each call adds at
     * most one path, so with maxSize 20 the 20th file fills the list and every later call returns
     * at once.
     */
    private void scanFiles(String curDir, List<String> junkFiles, int maxSize) {
        if (junkFiles == null) {
            junkFiles = new ArrayList<>();
        }

        if (junkFiles.size() >= maxSize) {
            return;
        }

        File dir = new File(curDir);
        if (dir.canRead()) {
            if (dir.isDirectory()) {
                File[] subFiles = dir.listFiles();
                if (subFiles != null) {
                    for (File subFile : subFiles) {
                        scanFiles(subFile.getAbsolutePath(), junkFiles, maxSize);
                    }
                }
            } else {
                //添加到文件列表
                junkFiles.add(dir.getAbsolutePath());
            }
        }
    }

    /**
     * 视图切换后绑定广告数据，并加载下一个视图的广告
     *
     * @param viewType 当前视图类型
     */
    private void cleanByType(int viewType) {
        // Ad callbacks can arrive after the screen starts finishing, so binding and further
        // requests stop then.
        if (isDestroyed() || isFinishing()) {
            return;
        }

        if (normalView == null) {
            return;
        }

        switch (viewType) {
            case ViewType.normalType:
                normalView.bindNativeAd(nAd);
                loadAd(false, ViewType.ongoingType);
                break;

            case ViewType.ongoingType:
                ongoingView.bindNativeAd(nAd);

                loadAd(false, ViewType.finishedType);
                break;

            case ViewType.finishedType:
                finishedView.bindNativeAd(nAd);
                break;
        }
    }

    private void initView() {
        normalView = findViewById(R.id.junkclean_normal_view);
        ongoingView = findViewById(R.id.junkclean_ongoing_view);
        finishedView = findViewById(R.id.junkclean_finished_view);

        normalView.showCloseButtonDelayed();
        loadAd(true, ViewType.normalType);
    }

    /**
     * Starts at the external storage root with a cap of 20 paths, then posts the update because
     * ongoingView may only be touched on the main thread.
     */
    private void scanExternalStorage() {
        scanFiles(Environment.getExternalStorageDirectory().getAbsolutePath(), junkFiles, 20);
        SongHandlerUtils.post(() -> updateOngoingFiles());
    }
}
