// Stand-in for the xmiles ad SDK (not served by any registry): the SDK entry point, with only the
// members the app calls. Serves no real ads: see setTestAd for the one switch a test may set.
// Like the SDK, it shows the app's lock-screen activity (SceneAdParams.N) when the screen goes off.
package com.xmiles.sceneadsdk.adcore.core;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import unnamed.WebMessage;
import unnamed.WebMessageEvent;

public class SceneAdSdk {

    private static final String TAG = "SceneAdSdk";
    private static final String NOTIFICATION_CHANNEL = "scene_ad_resident";
    private static final int NOTIFICATION_ID = 0x5ce;

    private static volatile TestAd testAd;
    private static volatile SceneAdParams params;

    /** Told once the SDK init is done (obfuscated name, as the app calls it). */
    public interface e {
        void a();
    }

    /** The content of the ad every load() serves while it is set (see setTestAd). */
    public static class TestAd {
        final String description;
        final String imageUrl;
        final double ecpm;
        final String sourceId;
        final boolean video;

        /**
         * @param video true: show() reports onVideoFinish before onAdShowed and onAdClosed
         */
        public TestAd(String description, String imageUrl, double ecpm, String sourceId, boolean video) {
            this.description = description;
            this.imageUrl = imageUrl;
            this.ecpm = ecpm;
            this.sourceId = sourceId;
            this.video = video;
        }
    }

    /**
     * Only tests set this. null (the default) = no fill: every load() answers onAdFailed.
     * Otherwise every later load() serves an ad with this content.
     */
    public static void setTestAd(TestAd ad) {
        testAd = ad;
    }

    static TestAd testAd() {
        return testAd;
    }

    /**
     * Keeps the parameters, shows the resident notification (if a view was given), starts the
     * lock-screen activity (if one was named) on every ACTION_SCREEN_OFF, and calls the init
     * listener once, posted on the main looper.
     */
    public static void init(Application application, SceneAdParams sceneAdParams) {
        params = sceneAdParams;
        Log.d(TAG, "init");
        if (sceneAdParams == null) {
            return;
        }
        if (sceneAdParams.notificationView != null) {
            showResidentNotification(application, sceneAdParams);
        }
        if (sceneAdParams.lockScreenActivity != null) {
            final String lockScreenActivity = sceneAdParams.lockScreenActivity;
            application.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    context.startActivity(new Intent().setClassName(context, lockScreenActivity)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
        final e listener = sceneAdParams.initListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.a();
                }
            });
        }
    }

    private static void showResidentNotification(Context context, SceneAdParams p) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                        "常驻通知", NotificationManager.IMPORTANCE_LOW));
            }
            Notification notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setCustomContentView(p.notificationView)
                    .setOngoing(true)
                    .build();
            manager.notify(NOTIFICATION_ID, notification);
            if (p.notificationCallback != null) {
                p.notificationCallback.b(NOTIFICATION_CHANNEL, "show");
            }
        } catch (RuntimeException ex) {
            Log.w(TAG, "resident notification not shown", ex);
        }
    }

    /** Hands a message to the open web pages (XmWebView.onWebMessageEvent). */
    public static void notifyWebPageMessage(String key, String json) {
        EventBus.getDefault().post(new WebMessageEvent(0, new WebMessage(key, json)));
    }

    /** Only logs. */
    public static void triggerBehavior(int behaviorId, String value) {
        Log.d(TAG, "triggerBehavior " + behaviorId + " " + value);
    }

    /** Only logs. */
    public static void preLoadAd() {
        Log.d(TAG, "preLoadAd");
    }

    /** The header of the provider given at init, else an empty object; never null. */
    public static JSONObject getRequestHeader() {
        SceneAdParams p = params;
        if (p != null && p.requestHeaderProvider != null) {
            JSONObject header = p.requestHeaderProvider.getRequestHeader();
            if (header != null) {
                return header;
            }
        }
        return new JSONObject();
    }
}
