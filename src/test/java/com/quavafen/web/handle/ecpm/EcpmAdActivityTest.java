/*
 * Runs EcpmAdActivity against a local backend and a SceneAdSdk test ad. It checks the
 * AppReturnEcpm message the screen posts on the EventBus for each outcome: a served ad, a failed
 * backend request, no fill and a key the cipher refuses. The test object subscribes itself, so
 * onWebMessage collects reports while awaitReports pumps the main looper in real time until they
 * arrive. decrypt() opens the signed part of a report with the app's AES key and IV, and the
 * splash test reuses it. tearDown resets the state that the screen and the SDK keep for the whole
 * process.
 */
package com.quavafen.web.handle.ecpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.quavafen.base.AppContext;
import com.quavafen.base.R;
import com.quavafen.base.network.NetParams;
import com.quavafen.base.ui.WebActivity;
import com.quavafen.web.scrollrefresh.BaseJsInterface;
import com.quavafen.web.scrollrefresh.BaseWebView;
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

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stub.backend.BackendServer;
import unnamed.WebMessageEvent;

/** The eCPM ad screen: what it reports to the page (AppReturnEcpm) for each outcome. */
@RunWith(RobolectricTestRunner.class)
public class EcpmAdActivityTest {
    private BackendServer backend;
    private ActivityController<EcpmAdActivity> screen;
    private ActivityController<WebActivity> page;
    private final List<JSONObject> reports = new ArrayList<>();
    /**
     * The raw content strings, kept beside the parsed form so a test can compare the exact text
     * handed to the web page.
     */
    private final List<String> contents = new ArrayList<>();

    @Subscribe
    public void onWebMessage(WebMessageEvent event) throws JSONException {
        if ("AppReturnEcpm".equals(event.getData().getKey())) {
            contents.add(event.getData().getContent());
            reports.add(new JSONObject(event.getData().getContent()));
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        // The open-screen A/B answer true turns the reward ad after the video off.
        backend.setWaitingOpenScreenAb(true);
        System.setProperty(NetParams.HOST_PROPERTY, backend.url());
        // Registers this test as a subscriber; without it onWebMessage never runs.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (page != null) {
            // The test that opens the page has already paused it, so only stop and destroy remain.
            page.stop().destroy();
        }
        EventBus.getDefault().unregister(this);
        SceneAdSdk.setTestAd(null);
        // Resets the cached A/B answer to unchecked, so each test's screen asks again unless the
        // test sets it itself.
        setRewardConfig(false, false);
        System.clearProperty(NetParams.HOST_PROPERTY);
        backend.stop();
    }

    private EcpmAdActivity start() {
        // setup() creates, starts and resumes the screen before the test waits for reports.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcpmAdActivity.class).putExtra("adId", "1001");
        screen = Robolectric.buildActivity(EcpmAdActivity.class, intent).setup();
        return screen.get();
    }

    private void awaitReports(int count) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s; each round idles the main looper so callbacks
        // posted from network threads can run. The final assertion requires the exact count, so an
        // extra report also fails.
        for (int i = 0; i < 500 && reports.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, reports.size());
    }

    /** Points the app at a closed port; the no-fill tests use it too, so no A/B answer outlives them. */
    private static void backendDown() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port from the OS; closing the socket at once leaves a port
        // nobody listens on, so requests to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(NetParams.HOST_PROPERTY, "http://127.0.0.1:" + closedPort + "/");
    }

    private static void serveAd() {
        // A served ad with eCPM 12.5 from source "csj"; the last argument marks it as a video.
        SceneAdSdk.setTestAd(new SceneAdSdk.TestAd("看视频", "https://img.flashlamp.test/ad.png", 12.5, "csj", true));
    }

    /** The A/B answer the screen caches for the process (static fields). */
    private static void setRewardConfig(boolean checked, boolean rewardEnabled) throws Exception {
        Field configChecked = EcpmAdActivity.class.getDeclaredField("configChecked");
        Field rewardAdEnabled = EcpmAdActivity.class.getDeclaredField("rewardAdEnabled");
        configChecked.setAccessible(true);
        rewardAdEnabled.setAccessible(true);
        // The fields are static, so null is passed as the target.
        configChecked.setBoolean(null, checked);
        rewardAdEnabled.setBoolean(null, rewardEnabled);
    }

    static JSONObject decrypt(String signE) throws Exception {
        AppContext appContext = AppContext.getInstance();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Key and IV are the UTF-8 bytes of the app's strings; a key whose byte length is not an
        // AES key size makes init throw.
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(appContext.getAesKey().getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(appContext.getAesIv().getBytes(StandardCharsets.UTF_8)));
        // signE is the Base64 of the ciphertext, and the decrypted bytes are UTF-8 JSON.
        return new JSONObject(new String(cipher.doFinal(Base64.getDecoder().decode(signE)), StandardCharsets.UTF_8));
    }

    @Test
    public void servedAdReportsCodeZeroWithSignedEcpmAndServerTime() throws Exception {
        serveAd();
        long before = System.currentTimeMillis();
        EcpmAdActivity activity = start();
        awaitReports(1);
        long after = System.currentTimeMillis();

        JSONObject report = reports.get(0);
        assertEquals(0, report.getInt("code"));
        assertEquals(12.5, report.getDouble("ecpm"), 0);
        JSONObject signed = decrypt(report.getString("signE"));
        assertEquals("1001", signed.getString("adId"));
        assertEquals(12.5, signed.getDouble("ecpm"), 0);
        assertEquals("csj", signed.getString("sourceId"));
        assertTrue(signed.getBoolean("isEcpmSuccess"));
        long timestamp = signed.getLong("timestamp");
        // The signed timestamp comes from the backend's clock, which is real time here, so it must
        // fall between the readings taken before start and after the report.
        assertTrue(timestamp + " in [" + before + ", " + after + "]", before <= timestamp && timestamp <= after);
        // The screen finishes as soon as it has reported a served ad.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rewardAdAfterTheVideoWhenTheConfigAllowsIt() throws Exception {
        // checked true makes the screen use the cached answer without asking the backend, and that
        // answer allows the reward ad after the video.
        setRewardConfig(true, true);
        serveAd();
        EcpmAdActivity activity = start();
        awaitReports(1);

        // The dimmed background and the visible group are how the reward ad appears on this
        // screen.
        assertEquals(0xb3000000, ((ColorDrawable) activity.findViewById(R.id.background).getBackground()).getColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.group).getVisibility());
        assertEquals(0, reports.get(0).getInt("code"));
        assertEquals(12.5, decrypt(reports.get(0).getString("signE")).getDouble("ecpm"), 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noFillReportsCodeTwoAndClosesLater() throws Exception {
        backendDown();
        EcpmAdActivity activity = start();
        awaitReports(1);

        // With no test ad set and no backend, the outcome is no fill, code 2.
        assertEquals(2, reports.get(0).getInt("code"));
        assertEquals("no fill", reports.get(0).getString("error_message"));
        assertFalse(activity.isFinishing());
        // The no-fill screen stays open until 1500 ms of main-looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePageThatAskedGetsTheReportBehindTheAdScreen() throws Exception {
        backendDown();
        Intent pageIntent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("htmlUrl", "https://h5.flashlamp.test/task.html");
        page = Robolectric.buildActivity(WebActivity.class, pageIntent).setup();
        WebView web = page.get().findViewById(R.id.swipe_target);
        ((BaseJsInterface) shadowOf(web).getJavascriptInterface(BaseWebView.JS_INTERFACE_NAME))
                .launch("{\"type\":\"playVideoAndGetEcpm\",\"param\":{\"adId\":\"1001\",\"adType\":\"a\",\"isFirst\":true}}");
        shadowOf(Looper.getMainLooper()).idle();
        // The bridge starts the screen through the page, so the test takes that intent and builds
        // the screen from it.
        Intent intent = shadowOf(page.get()).getNextStartedActivity();
        // Paused as it would be behind the ad screen; the report must still reach its WebView.
        page.pause();
        screen = Robolectric.buildActivity(EcpmAdActivity.class, intent).setup();
        awaitReports(1);

        assertEquals(2, reports.get(0).getInt("code"));
        // The page receives the report as a call to onNotifyWebMessage, with the key and the
        // content as a quoted JavaScript string.
        assertEquals("onNotifyWebMessage(\"AppReturnEcpm\"," + JSONObject.quote(contents.get(0)) + ")",
                shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void backendDownReportsCodeOne() throws Exception {
        backendDown();
        serveAd();
        start();
        awaitReports(1);

        // The ad is served but the backend request fails, so the outcome is code 1 with the
        // network error text.
        assertEquals(1, reports.get(0).getInt("code"));
        assertEquals("请求网络接口失败", reports.get(0).getString("error_message"));
    }

    @Test
    public void aKeyTheCipherRejectsReportsCodeOne() throws Exception {
        // The key string is 9 bytes, not 16, 24 or 32, so the AES cipher refuses it when the
        // report is signed.
        AppContext.getInstance().setAesKeyAndIv("flashlamp", "flashlampIv20080");
        serveAd();
        start();
        awaitReports(1);
        assertEquals(1, reports.get(0).getInt("code"));
    }
}
