/*
 * Routes a scene code to the screen that shows it and runs only the mobile-traffic scene itself.
 * For code 14 it finds three traffic panels, registers on EventBus and moves between the panels on
 * MessageEvents. Ads are loaded one step ahead: binding a panel's ad starts loading the next
 * panel's ad into nAd, and the next event binds that ad. Every other code starts its target
 * activity at once and finishes. adLoader and nAd are shared between the load callbacks and
 * bindByType. onDestroy unregisters and destroys the loader.
 */
package cn.pelvolix.search.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;

import cn.pelvolix.search.R;
import cn.pelvolix.search.SongSdk;
import cn.pelvolix.search.ui.base.SongBaseActivity;
import cn.pelvolix.search.ui.widget.SongTrafficFinishedView;
import cn.pelvolix.search.ui.widget.SongTrafficNormalView;
import cn.pelvolix.search.ui.widget.SongTrafficOngoingView;

import com.xmiles.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.xmiles.sceneadsdk.adcore.ad.listener.AdListener;
import com.xmiles.sceneadsdk.adcore.core.AdWorker;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.base.common.MessageEvent;
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.SongBarUtils;

/**
 * The system-style scenes. The code extra (10 to 17) picks the scene: 14 (mobile traffic) runs
 * here through the traffic panels, normal, then ongoing (event 10002), then finished (event
 * 10003); every other code hands on to the existing screen of its scene and finishes.
 */
public class SongSysActivity extends SongBaseActivity {

    public static final String EXTRA_CODE = "code";

    /**
     * Codes arrive under EXTRA_CODE. A 0 from a missing intent or extra matches no case, so the
     * screen just finishes.
     */
    public static final int CODE_INSTALL_APP = 10;
    public static final int CODE_UNINSTALL_APP = 11;
    public static final int CODE_BATTERY = 12;
    public static final int CODE_CLEANER = 13;
    public static final int CODE_MOBILE_TRAFFIC = 14;
    public static final int CODE_JUNK_CLEAN = 15;
    public static final int CODE_WIFI = 16;
    public static final int CODE_CHARGE = 17;

    public SongTrafficNormalView normalView;
    public SongTrafficOngoingView ongoingView;
    public SongTrafficFinishedView finishedView;

    public AdWorker adLoader;
    public NativeAd nAd;

    /**
     * Panel indices for loadAd and bindByType. loadAd treats any value other than 0 or 1 as the
     * finished panel.
     */
    public interface ViewType {
        int normalType = 0;
        int ongoingType = 1;
        int finishedType = 2;
    }

    /**
     * The caller puts the scene code under EXTRA_CODE (SongStartWithCodeTask does).
     */
    public static Intent createIntent(Context context) {
        return createLaunchIntent(context, SongSysActivity.class);
    }

    private int getCode() {
        Intent intent = getIntent();
        return intent == null ? 0 : intent.getIntExtra(EXTRA_CODE, 0);
    }

    @Override
    public int getLayoutId() {
        // Only the traffic scene has a page of its own here.
        return getCode() == CODE_MOBILE_TRAFFIC ? R.layout.song_activity_sys : -1;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        int code = getCode();
        if (code == CODE_MOBILE_TRAFFIC) {
            // The activity registers before initTrafficView, so events posted while the panels
            // start are delivered.
            SongBarUtils.setStatusBar(this, true);
            EventBus.getDefault().register(this);
            initTrafficView();
            return;
        }
        Intent target = null;
        switch (code) {
            case CODE_INSTALL_APP:
            case CODE_UNINSTALL_APP:
            case CODE_JUNK_CLEAN:
                // Install, uninstall and junk clean all open the same junk clean screen.
                target = SongTrashCleanActivity.getStartIntent(this);
                break;
            case CODE_BATTERY:
                // Opened already fixing, at the current battery level.
                target = SongBatteryActivity.createIntent(this);
                // The level goes as a 0..1 ratio, for example 0.45, not as a percent.
                target.putExtra("battery_percent", SongSdk.getBatteryRatio());
                target.putExtra("batteryShowFixing", true);
                break;
            case CODE_CLEANER:
                target = SongCleanActivity.createIntent(this);
                break;
            case CODE_WIFI:
                target = SongWifiActivity.getStartIntent(this);
                break;
            case CODE_CHARGE:
                target = SongChargeActivity.createIntent(this);
                break;
            default:
                break;
        }
        if (target != null) {
            startActivity(target);
        }
        // A plain finish: finishSafely would remove the task the next screen was just started in.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the traffic scene registers.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Releases the loader of whichever panel ad is still pending, so its callbacks stop once
        // the screen is gone.
        destroyAdInstance();
    }

    /**
     * 10001 closes, 10002 starts optimising, 10003 ends it. Each switch binds the ad loaded for
     * the new panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageEvent messageEvent) {
        switch (messageEvent.getWhat()) {
            case 10001:
                finishSafely();
                break;
            case 10002:
                // At 10002 the normal panel is swapped for the ongoing one. bindByType then binds
                // the ad held in nAd, which is the 345 ad once its preload has finished.
                normalView.hide();
                ongoingView.show();
                bindByType(ViewType.ongoingType);
                break;
            case 10003:
                // Both panels fade over the same 1000 ms, so the ongoing and finished panels
                // cross-fade.
                ongoingView.hideWithFade(1000L);
                finishedView.showFadeIn(1000L);
                bindByType(ViewType.finishedType);
                break;
            default:
                break;
        }
    }

    private void initTrafficView() {
        normalView = findViewById(R.id.traffic_normal_view);
        ongoingView = findViewById(R.id.traffic_ongoing_view);
        finishedView = findViewById(R.id.traffic_finished_view);

        List<String> appNames = getAppNames();
        // normalView gets its own copy, so anything it does to the list does not reach the list
        // the ongoing panel steps through.
        normalView.showAppNames(new ArrayList<>(appNames));
        ongoingView.setAppNames(appNames);
        normalView.showWithDelay();
        // Starts the ad chain. bind true means the 314 ad is bound as soon as it loads, and
        // binding it starts the 345 preload.
        loadAd(true, ViewType.normalType);
    }

    /**
     * Labels of the installed user apps; never empty, since the ongoing panel steps through them.
     * With none found, this app's own name is used.
     */
    private List<String> getAppNames() {
        List<String> names = new ArrayList<>();
        PackageManager packageManager = getPackageManager();
        // Only FLAG_SYSTEM is tested here, and this app's own package is left out of the names.
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !getPackageName().equals(info.packageName)) {
                names.add(info.loadLabel(packageManager).toString());
            }
        }
        if (names.isEmpty()) {
            names.add(getAppName());
        }
        return names;
    }

    private void destroyAdInstance() {
        if (adLoader != null) {
            // The worker is destroyed and then nulled, so the adLoader null check in onAdLoaded
            // ignores a load that arrives late.
            adLoader.destroy();
            adLoader = null;
        }
    }

    /**
     * Loads the ad of a panel: 314 normal, 345 ongoing, 346 finished. With bind true it is bound at
     * once; otherwise it is kept in nAd for the next switch.
     */
    private void loadAd(boolean bind, int viewType) {
        String adId;
        ViewGroup container;
        switch (viewType) {
            case ViewType.normalType:
                container = normalView.getContainer();
                adId = "314";
                break;
            case ViewType.ongoingType:
                container = ongoingView.getContainer();
                adId = "345";
                break;
            // Any viewType other than normal or ongoing falls through to the finished panel and
            // its ad id.
            default:
                container = finishedView.getContainer();
                adId = "346";
                break;
        }
        AdWorkerParams adConfig = new AdWorkerParams();
        adConfig.setBannerContainer(container);
        // adLoader now refers to the newest panel's worker, and onAdLoaded reads the native ad
        // from it.
        adLoader = new AdWorker(this, new SceneAdRequest(adId), adConfig, new AdListener() {
            @Override
            public void onAdLoaded() {
                // Load callbacks can arrive after the user has left, and binding then would touch
                // a screen that is going away.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (adLoader != null) {
                    nAd = adLoader.getNativeAd();
                    // bind is captured from the call. It is true only for the first (normal) load;
                    // the preloads just fill nAd for the next switch.
                    if (bind) {
                        bindByType(viewType);
                    }
                }
            }

            @Override
            public void onAdFailed(String msg) {
                // A failed, unshown or closed ad drops the worker and is not retried. nAd keeps
                // whatever it last held.
                destroyAdInstance();
            }

            @Override
            public void onAdShowFailed() {
                destroyAdInstance();
            }

            @Override
            public void onAdClosed() {
                destroyAdInstance();
            }
        });
        adLoader.load();
    }

    /**
     * Binds nAd to the panel now showing and loads the next panel's ad.
     */
    private void bindByType(int viewType) {
        // normalView is set only in initTrafficView, so null means this is not the traffic scene.
        if (isDestroyed() || isFinishing() || normalView == null) {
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
            // The finished panel is the last one, so no further ad is loaded.
            case ViewType.finishedType:
                finishedView.bindNativeAd(nAd);
                break;
            default:
                break;
        }
    }
}
