/*
 * Drives EcpmSplashAdActivity, the screen opened for ad type b, with a SceneAdSdk test ad, and
 * collects the AppReturnEcpm reports it posts on the EventBus. The backend's clock is the test's
 * clock, so the video test can fix the server time, move the clock forward by hand and check that
 * the signed time stays that of the first report. A video ad yields two reports, the second as
 * code 4.
 */
package com.quavafen.web.handle.ecpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.quavafen.base.AppContext;
import com.quavafen.base.R;
import com.quavafen.base.network.NetParams;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;
import unnamed.WebMessageEvent;

/**
 * The eCPM splash screen (ad type b). The backend stand-in is instrumented here, so its server time
 * is the test's clock, which moves only when the test moves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.alibaba.android.arouter.utils", "stub.backend"})
public class EcpmSplashAdActivityTest {
    private BackendServer backend;
    private ActivityController<EcpmSplashAdActivity> screen;
    private final List<JSONObject> reports = new ArrayList<>();

    @Subscribe
    public void onWebMessage(WebMessageEvent event) throws JSONException {
        if ("AppReturnEcpm".equals(event.getData().getKey())) {
            reports.add(new JSONObject(event.getData().getContent()));
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty(NetParams.HOST_PROPERTY, backend.url());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        EventBus.getDefault().unregister(this);
        SceneAdSdk.setTestAd(null);
        System.clearProperty(NetParams.HOST_PROPERTY);
        backend.stop();
    }

    private static Intent intent(boolean video) {
        // Every intent comes with a freshly set test ad of eCPM 8.0 from source "gdt"; video sets
        // whether that ad is a video.
        SceneAdSdk.setTestAd(new SceneAdSdk.TestAd("看视频", "https://img.flashlamp.test/ad.png", 8.0, "gdt", video));
        return new Intent(RuntimeEnvironment.getApplication(), EcpmSplashAdActivity.class)
                .putExtra("adTips", "看视频领红包").putExtra("adId", "2002");
    }

    private void awaitReports(int count) throws InterruptedException {
        for (int i = 0; i < 500 && reports.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, reports.size());
    }

    @Test
    public void videoReportsOnceThenTheRepeatAsCodeFour() throws Exception {
        // Only create(), not setup(), so nothing after onCreate runs until the loop below steps
        // the looper.
        screen = Robolectric.buildActivity(EcpmSplashAdActivity.class, intent(true)).create();
        assertEquals("看视频领红包", ((TextView) screen.get().findViewById(R.id.tv_ad_tips)).getText().toString());
        // Read before the looper moves, this is the server time the backend will sign into the
        // first report.
        long serverTime = SystemClock.uptimeMillis();
        // Runs main-looper tasks one at a time, up to 500, and stops as soon as the screen is
        // finishing.
        for (int i = 0; i < 500 && !screen.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask(); // up to the video's report
        }
        // Real-time wait for work off the main thread, such as the backend request, to finish.
        Thread.sleep(500);

        // The user closes the ad 5 s after the video's end; both report, on the server time of the first.
        SystemClock.setCurrentTimeMillis(serverTime + 5000);
        awaitReports(2);
        assertEquals(0, reports.get(0).getInt("code"));
        assertEquals(4, reports.get(1).getInt("code"));
        // The repeat carries the very same signature, so it is not signed again with the later
        // time.
        assertEquals(reports.get(0).getString("signE"), reports.get(1).getString("signE"));
        JSONObject signed = EcpmAdActivityTest.decrypt(reports.get(0).getString("signE"));
        assertEquals("2002", signed.getString("adId"));
        assertEquals(8.0, signed.getDouble("ecpm"), 0);
        // The signed time equals the clock read before the video, not the time 5 s later.
        assertEquals(serverTime, signed.getLong("timestamp"));
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void aKeyTheCipherRejectsReportsCodeOne() throws Exception {
        AppContext.getInstance().setAesKeyAndIv("flashlamp", "flashlampIv20080");
        // setup() here, unlike the video test, with a non-video ad; the refused key gives code 1.
        screen = Robolectric.buildActivity(EcpmSplashAdActivity.class, intent(false)).setup();
        awaitReports(1);
        assertEquals(1, reports.get(0).getInt("code"));
    }
}
