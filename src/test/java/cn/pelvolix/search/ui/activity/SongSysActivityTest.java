/*
 * Checks that the demo's scene buttons reach SongSysActivity with the right code, and that the
 * activity then either opens that code's scene or, for the traffic code, runs the scene itself.
 * The traffic scene is a chain of three panels, normal, ongoing and finished, which step from one
 * to the next when the EventBus events named in the test comments are posted. Every test destroys
 * its activity and expects it to be unregistered from the default EventBus. Looper time is
 * advanced with idleFor, so the 2.5 s run and the 1 s cross-fade can be crossed without waiting in
 * real time. tearDown clears the static test ad.
 */
package cn.pelvolix.search.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import cn.pelvolix.search.R;

import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SongSysActivityTest {

    /**
     * The started-activity queue is read from this shadow, because launches from the demo and from
     * SongSysActivity are expected to land there.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper(); // what the Application posted, as before a launch
    }

    @After
    public void tearDown() {
        // Clears the static test ad, which only the traffic test sets.
        SceneAdSdk.setTestAd(null);
    }

    /** Each demo button hands its code 10-17 to SongSysActivity, which opens that code's scene. */
    @Test
    public void eachCodeReachesItsScene() {
        // A sticky battery broadcast at 40 of 100; the battery scene is expected to receive it as
        // the fraction 0.4.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 40);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        app.sendStickyBroadcast(battery);

        // Index i of buttons belongs with index i of scenes and with code 10 + i.
        int[] buttons = {R.id.btn_install_app, R.id.btn_uninstall_app, R.id.btn_battery_new, R.id.btn_cleaner_new,
                R.id.btn_mobile_traffic_new, R.id.btn_junk_clean_new, R.id.btn_wifi_accelerate_new, R.id.btn_charge_new};
        // The null at index 4 marks code 14, traffic, which starts no other activity.
        Class<?>[] scenes = {SongTrashCleanActivity.class, SongTrashCleanActivity.class, SongBatteryActivity.class,
                SongCleanActivity.class, null, SongTrashCleanActivity.class, SongWifiActivity.class, SongChargeActivity.class};
        SongDemoActivity demo = Robolectric.buildActivity(SongDemoActivity.class).setup().get();
        for (int i = 0; i < buttons.length; i++) {
            // For example, index 2 gives code 12, the battery button, which is expected to open
            // SongBatteryActivity.
            int code = 10 + i;
            demo.findViewById(buttons[i]).performClick();
            ShadowLooper.idleMainLooper();
            Intent sys = shadowOf(app).getNextStartedActivity();
            assertEquals(SongSysActivity.class.getName(), sys.getComponent().getClassName());
            assertEquals(code, sys.getIntExtra(SongSysActivity.EXTRA_CODE, 0));
            // The launch must carry FLAG_ACTIVITY_NEW_TASK.
            assertTrue((sys.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

            ActivityController<SongSysActivity> controller = Robolectric.buildActivity(SongSysActivity.class, sys).setup();
            SongSysActivity activity = controller.get();
            // Whatever SongSysActivity launched during setup; it is null only for the traffic
            // code.
            Intent scene = shadowOf(app).getNextStartedActivity();
            if (scenes[i] == null) {
                // 14: the traffic scene runs here, on its normal panel.
                assertNull(scene);
                assertFalse(activity.isFinishing());
                assertEquals(View.VISIBLE, activity.normalView.getVisibility());
                assertEquals(View.GONE, activity.ongoingView.getVisibility());
            } else {
                assertEquals("code " + code, scenes[i].getName(), scene.getComponent().getClassName());
                assertTrue(activity.isFinishing());
            }
            // Only the battery code adds these extras; 40 of 100 gives 0.4, with a tolerance of
            // 0.001.
            if (code == SongSysActivity.CODE_BATTERY) {
                assertTrue(scene.getBooleanExtra("batteryShowFixing", false));
                assertEquals(0.4f, scene.getFloatExtra("battery_percent", -1f), 0.001f);
            }
            // Destroying each activity inside the loop keeps a registered instance from receiving
            // the events of the next code.
            controller.destroy();
            assertFalse(EventBus.getDefault().isRegistered(activity));
        }
    }

    /** 14 runs normal, then ongoing (10002), then finished (10003), binding ads 314, 345, 346; 10001 closes. */
    @Test
    public void trafficRunsNormalOngoingFinished() {
        // With an ad served, each panel is expected to bind one ad view into its container as it
        // appears.
        SceneAdSdk.setTestAd(new SceneAdSdk.TestAd("流量广告", "/nonexistent/ad.png", 10, "test", false));
        Intent intent = SongSysActivity.createIntent(app).putExtra(SongSysActivity.EXTRA_CODE, 14);
        ActivityController<SongSysActivity> controller = Robolectric.buildActivity(SongSysActivity.class, intent).setup();
        SongSysActivity activity = controller.get();
        // Runs the ad load posted during setup, so the normal panel's container has its child.
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.normalView.getContainer().getChildCount());
        assertTrue(activity.normalView.tipsText.getText().toString().startsWith("发现有"));

        activity.normalView.optimizationButton.performClick(); // posts 10002
        assertEquals(View.GONE, activity.normalView.getVisibility());
        assertEquals(View.VISIBLE, activity.ongoingView.getVisibility());
        assertEquals(1, activity.ongoingView.getContainer().getChildCount());
        assertTrue(activity.ongoingView.tipsText.getText().toString().startsWith("正在清理："));

        // The ongoing panel posts 10003 when its 2.5 s run ends; the panels then cross-fade in 1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        assertEquals(View.GONE, activity.ongoingView.getVisibility());
        assertEquals(View.VISIBLE, activity.finishedView.getVisibility());
        assertEquals(1, activity.finishedView.getContainer().getChildCount());
        assertEquals(View.VISIBLE, activity.finishedView.detailButton.getVisibility());

        activity.finishedView.closeButton.performClick(); // posts 10001
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    /** A run hidden midway posts no 10003; a later run with fewer names steps through those alone. */
    @Test
    public void trafficRunStoppedOrRestartedWithFewerNames() {
        Intent intent = SongSysActivity.createIntent(app).putExtra(SongSysActivity.EXTRA_CODE, 14);
        ActivityController<SongSysActivity> controller = Robolectric.buildActivity(SongSysActivity.class, intent).setup();
        SongSysActivity activity = controller.get();
        // Three names are set before the run starts, so the run that is cut short would have
        // stepped through all of them.
        activity.ongoingView.setAppNames(java.util.Arrays.asList("甲", "乙", "丙"));
        activity.normalView.optimizationButton.performClick(); // 10002
        // Hidden well before 2.5 s, so the run must post nothing and the finished panel stays GONE
        // even after the full 3600 ms.
        activity.ongoingView.hide();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        assertEquals(View.GONE, activity.finishedView.getVisibility());

        // A single name replaces the three, so the restarted run must end on it alone and not
        // return to the earlier names.
        activity.ongoingView.setAppNames(java.util.Collections.singletonList("丁"));
        activity.ongoingView.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        assertEquals("正在清理：丁", activity.ongoingView.tipsText.getText().toString());
        assertEquals(View.VISIBLE, activity.finishedView.getVisibility());
        controller.destroy();
    }
}
