// Stand-in for the xmiles ad SDK (not served by any registry): the ad worker of one ad slot.
// Written from the app's calls; it serves no real ads. Each load() answers once, posted on the
// main looper: onAdFailed by default (no fill), or the ad a test set with SceneAdSdk.setTestAd.
package com.xmiles.sceneadsdk.adcore.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xmiles.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.xmiles.sceneadsdk.adcore.ad.listener.AdListener;
import com.xmiles.sceneadsdk.adcore.core.bean.AdInfo;
import com.xmiles.sceneadsdk.adcore.core.bean.ErrorInfo;
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest;

import java.util.Collections;

/**
 * Loads, shows and destroys one ad. Every callback goes to the listener current at dispatch time;
 * destroy() drops the callbacks still pending.
 */
public class AdWorker {

    private static final String TAG = "AdWorker";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SceneAdRequest request;
    private AdListener listener;
    private boolean ready;
    private boolean video;
    private NativeAd<?> nativeAd;
    private AdInfo adInfo;

    public AdWorker(Context context, SceneAdRequest request, AdWorkerParams params, AdListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public AdWorker(Context context, SceneAdRequest request, AdWorkerParams params) {
        this(context, request, params, null);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Answers exactly once, posted: onAdLoaded when a test ad is set, otherwise onAdFailed.
     */
    public void load() {
        final SceneAdSdk.TestAd ad = SceneAdSdk.testAd();
        Log.d(TAG, "load " + positionId() + (ad == null ? ": no fill" : ": test fill"));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    AdListener l = listener;
                    if (l != null) {
                        l.onAdFailed("no fill");
                    }
                    return;
                }
                ready = true;
                video = ad.video;
                adInfo = new AdInfo(ad.ecpm, ad.sourceId);
                nativeAd = new NativeAd<Object>(ad.description, Collections.singletonList(ad.imageUrl),
                        new Runnable() {
                            @Override
                            public void run() {
                                AdListener l = listener;
                                if (l != null) {
                                    l.onAdClicked();
                                }
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                dispatchShowed();
                            }
                        });
                AdListener l = listener;
                if (l != null) {
                    l.onAdLoaded();
                }
            }
        });
    }

    /**
     * Shows a loaded ad: posts [onVideoFinish for a video] then onAdShowed then onAdClosed. Without
     * a loaded ad or an activity it posts onAdShowFailed(ErrorInfo).
     */
    public void show(Activity activity) {
        if (!ready || activity == null) {
            final ErrorInfo errorInfo = new ErrorInfo(-1, activity == null ? "no activity" : "ad not ready");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AdListener l = listener;
                    if (l != null) {
                        l.onAdShowFailed(errorInfo);
                    }
                }
            });
            return;
        }
        ready = false;
        if (video) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AdListener l = listener;
                    if (l != null) {
                        l.onVideoFinish();
                    }
                }
            });
        }
        dispatchShowed();
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdListener l = listener;
                if (l != null) {
                    l.onAdClosed();
                }
            }
        });
    }

    private void dispatchShowed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdListener l = listener;
                if (l != null) {
                    l.onAdShowed();
                }
            }
        });
    }

    /** The native content of a loaded ad, or null. */
    public NativeAd<?> getNativeAd() {
        return nativeAd;
    }

    /** eCPM and source of a loaded ad, or null. */
    public AdInfo getAdInfo() {
        return adInfo;
    }

    public boolean isReady() {
        return ready;
    }

    /** Drops pending callbacks and the listener. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        ready = false;
    }

    private String positionId() {
        return request == null ? null : request.getAdPositionId();
    }
}
