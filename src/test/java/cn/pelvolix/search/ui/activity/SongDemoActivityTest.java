/*
 * Robolectric tests of the demo screen: each button click must start one scene activity from the
 * application context, and the tests read it back from the shadow application's queue of started
 * intents. setUp drains that queue after building the demo so each click sees only its own start.
 * Tests that change static SDK state restore it in tearDown or in a finally block, so later tests
 * see the defaults. This covers test mode, the lock config, the scene switch and the private
 * initialized flag. The delay field, the lock config's time tasks and the clear-all button are
 * checked against what the demo posts, picks or deletes.
 */
package cn.pelvolix.search.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.pelvolix.search.R;
import cn.pelvolix.search.SongSdk;
import cn.pelvolix.search.bean.SongLockConfig;

import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SongDemoActivityTest {

    private Application app;
    private ShadowApplication shadowApp;
    private SongDemoActivity demo;

    @Before
    public void setUp() {
        ShadowLooper.idleMainLooper(); // the Application's posted SDK init runs, as on a device
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        // setup runs create, start and resume, so the buttons are wired before any click.
        demo = Robolectric.buildActivity(SongDemoActivity.class).setup().get();
        // Each call removes one queued intent, and the loop ends once the queue is empty.
        while (shadowApp.getNextStartedActivity() != null) {
            // drop what the start-up opened
        }
    }

    @After
    public void tearDown() {
        SongSdk.setTestMode(false);
        SongSdk.setLockConfig(null);
    }

    /**
     * Returns null when the click started nothing, which the delay and gating checks rely on.
     */
    private Intent click(int id) {
        demo.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return shadowApp.getNextStartedActivity();
    }

    private static void assertScene(Class<?> scene, Intent started) {
        assertNotNull(scene.getSimpleName() + " not started", started);
        assertEquals(scene.getName(), started.getComponent().getClassName());
        // A start from the application context rather than from an activity needs
        // FLAG_ACTIVITY_NEW_TASK, so every scene must carry it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void eachButtonStartsItsSceneFromTheAppContext() {
        assertScene(SongWifiActivity.class, click(R.id.btn_wifi_accelerate));
        assertScene(SongTrashCleanActivity.class, click(R.id.btn_junk_clean));
        assertScene(SongCleanActivity.class, click(R.id.btn_cleaner));
        assertScene(SongBatteryActivity.class, click(R.id.btn_battery));
        assertScene(SongChargeActivity.class, click(R.id.btn_charge));

        Intent splash = click(R.id.btn_full_screen);
        assertScene(SongLoScActivity.class, splash);
        // 0 is the default returned when the extra is missing, so a missing type fails this check.
        assertEquals(8, splash.getIntExtra(SongLoScActivity.INTENT_TYPE_KEY, 0));
        SongSdk.setSceneEnabled(false); // the splash is gated by the scene switch the Application turns on
        try {
            assertNull(click(R.id.btn_full_screen));
        } finally {
            SongSdk.setSceneEnabled(true);
        }

        // These eight buttons all open SongSysActivity with codes in order, 10 for the first up to
        // 10 + 7 = 17 for the last; the clipboard button below uses 19 on its own screen.
        int[] coded = {R.id.btn_install_app, R.id.btn_uninstall_app, R.id.btn_battery_new, R.id.btn_cleaner_new,
                R.id.btn_mobile_traffic_new, R.id.btn_junk_clean_new, R.id.btn_wifi_accelerate_new, R.id.btn_charge_new};
        for (int i = 0; i < coded.length; i++) {
            Intent sys = click(coded[i]);
            assertScene(SongSysActivity.class, sys);
            assertEquals(10 + i, sys.getIntExtra(SongSysActivity.EXTRA_CODE, 0));
        }
        Intent clipboard = click(R.id.btn_clipboard);
        assertScene(SongShearActivity.class, clipboard);
        assertEquals(19, clipboard.getIntExtra(SongSysActivity.EXTRA_CODE, 0));

        Intent news = click(R.id.btn_news);
        assertScene(SongNewsActivity.class, news);
        assertTrue(news.getStringExtra(SongNewsActivity.EXTRA_NEWS_URL).startsWith("https://"));

        // Without a lock config the pull-back scene falls back to its sample extras.
        Intent pullback = click(R.id.btn_timetask);
        assertScene(SongTimeTaskActivity.class, pullback);
        assertEquals(1, pullback.getIntExtra("pullback_type", 0));
        assertEquals("http://img.example/test/img_pullback_test.png", pullback.getStringExtra("pullback_image"));
        // Nothing beyond the intents already checked was queued by the clicks above.
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void typedDelayPostsTheStartThatManySecondsLater() {
        ((EditText) demo.findViewById(R.id.et_start_delay)).setText("3");

        // With a 3 s delay the click starts nothing at once, so the helper returns null.
        assertNull(click(R.id.btn_wifi_accelerate));
        assertNull(click(R.id.btn_clipboard));
        // 2999 ms is one short of 3 × 1000, so nothing has started yet; the next millisecond
        // reaches 3000 ms and both posted starts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertNull(shadowApp.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // The latest start comes out first.
        assertEquals(19, shadowApp.getNextStartedActivity().getIntExtra(SongSysActivity.EXTRA_CODE, 0));
        assertScene(SongWifiActivity.class, shadowApp.getNextStartedActivity());

        // The full-screen splash ignores the delay.
        assertScene(SongLoScActivity.class, click(R.id.btn_full_screen));

        // "0" starts at once.
        ((EditText) demo.findViewById(R.id.et_start_delay)).setText("0");
        assertScene(SongCleanActivity.class, click(R.id.btn_cleaner));
    }

    @Test
    public void pullbackUsesTheFirstValidTimeTaskOfTheLockConfig() {
        // Only the fourth entry qualifies: the null entry, the time written without a colon and
        // the entry with no image are skipped, and D is never reached because the first valid
        // entry wins.
        SongSdk.setLockConfig(new Gson().fromJson("{timeTaskConfigs:[null,"
                + "{imageUrl:'a.png',timedPullbackTime:'0830',jumpConfig:'A'},"
                + "{imageUrl:'',timedPullbackTime:'08:30',jumpConfig:'B'},"
                + "{imageUrl:'c.png',timedPullbackTime:'08:30',jumpConfig:'C'},"
                + "{imageUrl:'d.png',timedPullbackTime:'09:30',jumpConfig:'D'}]}", SongLockConfig.class));

        Intent pullback = click(R.id.btn_timetask);

        assertEquals("c.png", pullback.getStringExtra("pullback_image"));
        assertEquals("C", pullback.getStringExtra("pullback_value"));
    }

    @Test
    public void testModeBoxIsEnabledOnlyOnceTheSdkIsInitialized() throws Exception {
        CheckBox box = demo.findViewById(R.id.cb_is_test_mode);
        assertTrue(SongSdk.isInitialized());
        assertTrue(box.isEnabled());
        assertEquals(View.GONE, demo.findViewById(R.id.tv_no_initialized_tips).getVisibility());
        box.performClick();
        assertTrue(SongSdk.isTestMode());
        box.performClick();
        assertFalse(SongSdk.isTestMode());

        // The private static flag is set by reflection so a demo can be built as if the SDK were
        // not yet initialized.
        Field initialized = SongSdk.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        try {
            // Only create is run; the checks need just the inflated views.
            SongDemoActivity notReady = Robolectric.buildActivity(SongDemoActivity.class).create().get();
            CheckBox disabled = notReady.findViewById(R.id.cb_is_test_mode);
            assertFalse(disabled.isEnabled());
            assertEquals(View.VISIBLE, notReady.findViewById(R.id.tv_no_initialized_tips).getVisibility());
        } finally {
            // Restored in finally because the flag is static and the other tests rely on an
            // initialized SDK.
            initialized.setBoolean(null, true);
        }
    }

    @Test
    public void clearAllWipesTheInternalSharedPreferences() {
        // commit writes synchronously, so the XML file exists before the check below.
        app.getSharedPreferences("song_demo_probe", Context.MODE_PRIVATE).edit().putInt("k", 1).commit();
        File prefs = new File(app.getApplicationInfo().dataDir, "shared_prefs/song_demo_probe.xml");
        assertTrue(prefs.exists());

        ArrayList<View> clearAll = new ArrayList<>();
        // The button is found by its text through the decor view rather than by an id.
        demo.getWindow().getDecorView().findViewsWithText(clearAll, "清除所有记录", View.FIND_VIEWS_WITH_TEXT);
        clearAll.get(0).performClick();

        // The click must have deleted the preferences file from disk.
        assertFalse(prefs.exists());
    }
}
