/*
 * Robolectric tests of the charging screen that run with a paused main looper, so nothing posted
 * happens until the clock is moved with the idle helper shared from the battery screen's test.
 * Each test sets the battery level through a sticky battery-changed broadcast before opening or
 * relaunching the screen. It then reads tip texts and view visibilities after fixed amounts of
 * time. The controller field is reassigned by every open call and destroyed in tearDown, which
 * also unpauses the choreographer and clears the ad SDK's test ad so no state carries into the
 * next test.
 */
package cn.pelvolix.search.ui.activity;

import static cn.pelvolix.search.ui.activity.SongBatteryActivityTest.FRAMES;
import static cn.pelvolix.search.ui.activity.SongBatteryActivityTest.destroy;
import static cn.pelvolix.search.ui.activity.SongBatteryActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import cn.pelvolix.search.R;

import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

/** Charge scene: the state by battery ratio, accelerate, and event 10007 on unplugging. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SongChargeActivityTest {

    /**
     * Holds the latest screen built by open; tests that open a second screen destroy the first one
     * themselves before it is reassigned, since tearDown destroys only the last.
     */
    private ActivityController<SongChargeActivity> controller;

    @Before
    public void setUp() {
        // Drains tasks already queued on the main looper, so start-up work posted by the
        // application does not run in the middle of a test.
        ShadowLooper.idleMainLooper();
        // Frames run only as the clock is moved, so the animations take their real time.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // The choreographer pause is static, so it is reset here for whichever test runs next.
        ShadowChoreographer.setPaused(false);
        SceneAdSdk.setTestAd(null);
        destroy(controller);
    }

    @Test
    public void stateFollowsBatteryRatio() {
        SongChargeActivity activity = open(50);
        assertEquals("当前充电速度较慢", text(activity, R.id.tv_accelerate_tips));
        // At 50 % the full-charge label stays hidden while the accelerate button shows; the 100 %
        // refresh below swaps the two.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_charge_full).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_click_accelerate).getVisibility());

        refresh(85);
        assertEquals("连续充电中", text(activity, R.id.tv_accelerate_tips));
        refresh(95);
        assertEquals("涓流充电中", text(activity, R.id.tv_accelerate_tips));
        refresh(100);
        assertEquals("充电已完成", text(activity, R.id.tv_accelerate_tips));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_charge_full).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_click_accelerate).getVisibility());

        // The ring rotations of the earlier refreshes must stop at destroy too.
        controller.pause().stop().destroy();
        // The screen is destroyed first, then the clock moves 500 ms; an unchanged rotation proves
        // no animator was still driving the ring.
        View circle = activity.findViewById(R.id.iv_circle);
        float rotation = circle.getRotation();
        idle(500);
        assertEquals(rotation, circle.getRotation(), 0f);
    }

    @Test
    public void accelerateEndsOnFullChargeEstimateWithTheSecondAd() {
        // With a test ad served, the ad card is filled at open, but its detail view stays hidden
        // until the acceleration finishes.
        SceneAdSdk.setTestAd(new SceneAdSdk.TestAd("充电广告", "file:///no/such/ad.png", 10, "test", false));
        SongChargeActivity activity = open(50);
        View adContainer = activity.findViewById(R.id.cl_ad_container);
        assertEquals(View.VISIBLE, adContainer.getVisibility());
        assertEquals("充电广告", text(activity, R.id.tv_ad_title));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_ad_detail).getVisibility());

        activity.findViewById(R.id.tv_click_accelerate).performClick();
        // Tapping accelerate hides the ad card and shows the acceleration panel in its place.
        assertEquals(View.INVISIBLE, adContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_charge_accelerate).getVisibility());
        idle(400);
        assertEquals("预计充电完成\n时间还需60分钟", text(activity, R.id.tv_charge_accelerate));
        // Timeline from the click: at 400 ms the estimate text is set, at 5.4 s there is still no
        // result, and by 5.9 s it shows, so the result lands between those two points.
        idle(5000);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_charge_accelerate_result).getVisibility());

        idle(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_charge_accelerate_result).getVisibility());
        assertEquals("充电加速完成", text(activity, R.id.tv_charge_accelerate_result));
        String tips = text(activity, R.id.tv_charge_accelerate_result_tips);
        // After acceleration the tip must name a time from 40 to 50 minutes, shorter than the 60
        // minutes shown before it.
        assertTrue(tips, tips.matches("预计充电完成时间还需(4\\d|50)分钟"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_charge_accelerate).getVisibility());
        assertEquals(View.VISIBLE, adContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_ad_detail).getVisibility());
    }

    @Test
    public void unpluggingShowsFullOrInterrupted() {
        // Charged to full while the screen is open, then unplugged: the full state.
        SongChargeActivity activity = open(50);
        // The level reaches 100 only through the sticky broadcast, with no relaunch, so the full
        // state checked below appears on unplugging rather than from a refresh.
        setBattery(100);
        unplug();
        assertEquals("充电已完成", text(activity, R.id.tv_accelerate_tips));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_charge_full).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_charge_accelerate_result).getVisibility());
        controller.pause().stop().destroy();

        // Unplugged at 50 % during acceleration: interrupted, and the rotations ending later must
        // not replace it with the full-charge estimate.
        activity = open(50);
        activity.findViewById(R.id.tv_click_accelerate).performClick();
        // Two seconds in, the icon rotations are still running when the power is cut.
        idle(2000);
        unplug();
        TextView result = activity.findViewById(R.id.tv_charge_accelerate_result);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals("充电已中断", result.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_charge_accelerate).getVisibility());
        // Five more seconds let every pending rotation finish; the interrupted text and the hidden
        // tips must survive them.
        idle(5000);
        assertEquals("充电已中断", result.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_charge_accelerate_result_tips).getVisibility());
    }

    @Test
    public void nothingRunsAfterDestroy() {
        // Closed during the slide: no rotations start.
        SongChargeActivity activity = open(50);
        activity.findViewById(R.id.tv_click_accelerate).performClick();
        idle(500);
        controller.pause().stop().destroy();
        // Destroyed 500 ms after the click, while the panel is still sliding, so the animator list
        // was never filled.
        assertTrue(activity.animators.isEmpty());

        // Closed while the icons rotate or wait for their turn.
        activity = open(50);
        activity.findViewById(R.id.tv_click_accelerate).performClick();
        idle(2000);
        // By 2 s all six icon animators exist; after destroy none may be started, including those
        // still waiting for their turn.
        assertEquals(6, activity.animators.size());
        controller.pause().stop().destroy();
        for (ObjectAnimator animator : activity.animators) {
            assertFalse(animator.isStarted());
        }
        View circle = activity.findViewById(R.id.iv_circle);
        float rotation = circle.getRotation();
        idle(5000);
        assertEquals(rotation, circle.getRotation(), 0f);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_charge_accelerate_result_tips).getVisibility());
    }

    private SongChargeActivity open(int level) {
        // The level is broadcast before the activity is built, so the screen sees it on its first
        // start.
        setBattery(level);
        controller = Robolectric.buildActivity(SongChargeActivity.class,
                SongChargeActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
        // In paused looper mode, work the screen posts while starting runs only when the clock is
        // moved.
        idle(FRAMES);
        return controller.get();
    }

    /** The singleTask screen is reused: a new launch refreshes the state. */
    private void refresh(int level) {
        setBattery(level);
        // The activity object stays the same, so tests keep reading views from the instance that
        // open returned.
        controller.newIntent(SongChargeActivity.createIntent(RuntimeEnvironment.getApplication()));
        idle(FRAMES);
    }

    private static void setBattery(int level) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
        // With a scale of 100 the level is already a percentage, e.g. level 85 gives 85 %.
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        // Being sticky, the broadcast stays available to receivers registered after it was sent,
        // which is why it can precede the screen's creation.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
    }

    private static void unplug() {
        // A plain broadcast, delivered only to receivers registered at that moment, so it reaches
        // the screen that is already open.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        idle(FRAMES);
    }

    private static String text(SongChargeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
