/*
 * Runs MainActivity against a local BackendServer and follows the settings-return ad through two
 * stored preference flags and the AdWorker log. Each test starts the stub backend and passes its
 * URL through a system property. It then launches the activity and waits until the pager has an
 * adapter. After that it repeats a step: tap the guide dialog's third item, then pause and resume.
 * @After destroys the activity, clears the test ad and the property, and stops the backend.
 */
package com.quavafen.flashlamp.module.main;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quavafen.base.utils.PreferenceUtils;
import com.quavafen.flashlamp.R;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The "back from settings" ad: a tap in the permission guide requests it, MainActivity shows it on
 * the next resume; the video (20006) until one has played, the interstitial (20002) after.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivitySettingAdTest {
    /**
     * Preference keys that show which stage of the ad sequence the app has reached.
     */
    private static final String FIRST_LOAD_VIDEO = "back_flash_setting_first_load_video";
    private static final String FIRST_VIDEO_DONE = "back_flash_setting_first_video_done";

    private BackendServer backend;
    private ActivityController<MainActivity> controller;
    private LinearLayout guideItems;

    @Before
    public void startBackend() throws Exception {
        // Port 0 picks a free port, so the backend URL is only known at run time.
        backend = BackendServer.start(0);
        System.setProperty("flashlamp.server.host", backend.url());
    }

    @After
    public void reset() {
        if (controller != null) {
            controller.pause().stop().destroy(); // unregisters it from EventBus
        }
        SceneAdSdk.setTestAd(null);
        System.clearProperty("flashlamp.server.host");
        backend.stop();
    }

    @Test
    public void servedAdShowsVideoThenInterstitialWithFlags() throws Exception {
        // A test ad that fills every load. Without one, loads report no fill, as the second test
        // shows.
        SceneAdSdk.setTestAd(new SceneAdSdk.TestAd("ad", "", 12.5, "test", true));
        start();
        // The start preloads the video without showing it.
        assertTrue(PreferenceUtils.getBoolean(FIRST_LOAD_VIDEO));
        assertFalse(PreferenceUtils.getBoolean(FIRST_VIDEO_DONE));
        assertEquals(0, ShadowToast.shownToastCount());

        goToSettingsAndBack();
        assertTrue(PreferenceUtils.getBoolean(FIRST_VIDEO_DONE));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("恭喜完成设置，看个视频休息一下吧",
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        goToSettingsAndBack();
        assertEquals(1, ShadowToast.shownToastCount()); // the interstitial has no toast
        // The first two lines match the preload at start and the first return; the second return
        // loads the interstitial.
        assertEquals(Arrays.asList("load 20006: test fill", "load 20006: test fill", "load 20002: test fill"), adLoads());
    }

    @Test
    public void noFillSetsFlagsFromFailureAndShowsNothing() throws Exception {
        start();
        assertTrue(PreferenceUtils.getBoolean(FIRST_LOAD_VIDEO));
        // With no fill, both flags are already true after start, so the first return goes straight
        // to the interstitial load.
        assertTrue(PreferenceUtils.getBoolean(FIRST_VIDEO_DONE));

        goToSettingsAndBack();
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(Arrays.asList("load 20006: no fill", "load 20002: no fill"), adLoads());
    }

    private void start() throws InterruptedException {
        // Runs what was posted before launch first.
        ShadowLooper.idleMainLooper();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.view_pager);
        // Polls up to 50 times 100 ms, that is 5 s, for the tab list from the backend to fill the
        // pager.
        for (int i = 0; i < 50 && pager.getAdapter() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(pager.getAdapter());
        // The guide is taken to be the latest dialog shown during launch; its items container is
        // kept for every later return.
        guideItems = ShadowDialog.getLatestDialog().findViewById(R.id.ll_guide_items);
    }

    private void goToSettingsAndBack() {
        // The item at index 2 requests the ad; pause then resume stands in for leaving to settings
        // and coming back.
        guideItems.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
    }

    private static List<String> adLoads() {
        List<String> loads = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdWorker")) {
            // Only 20002 and 20006 loads are kept, in log order; other AdWorker messages are
            // ignored.
            if (item.msg.matches("load 2000[26]: .*")) {
                loads.add(item.msg);
            }
        }
        return loads;
    }
}
