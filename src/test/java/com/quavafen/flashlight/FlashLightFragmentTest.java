/*
 * Drives the flashlight tab inside a fully started MainActivity and watches its effects through
 * Robolectric shadows: the torch of camera "1", the MediaPlayer used for the SOS alarm, toasts,
 * the battery manager and the view tree. setUp starts a local backend, points the app at it
 * through a system property and registers the cameras. tearDown clears every piece of process-wide
 * state a test can leave behind, so the next test starts from scratch. Time moves only through the
 * main looper, so sample() reads the SOS rhythm at exact unit offsets.
 */
package com.quavafen.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quavafen.flashlamp.module.main.MainActivity;
import com.quavafen.flashlamp.widget.FlashSeekbar;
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
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;
import unnamed.AdPreloadEvent;
import unnamed.SosController;

/**
 * The flashlight tab as MainActivity hosts it (first tab from the backend stand-in), with a
 * Robolectric camera "1" that has a flash (camera "0" has none).
 */
@RunWith(RobolectricTestRunner.class)
public class FlashLightFragmentTest {
    /** One SOS cycle sampled in the middle of each unit: # lit, . dark. */
    private static final String SOS = "#.#.#...###.###.###...#.#.#.......";

    private BackendServer backend;
    private CameraManager cameraManager;
    private ActivityController<MainActivity> controller;
    /**
     * The flashlight fragment's view, set by startMain; each startMain replaces it, so views found
     * earlier belong to the previous screen.
     */
    private View root;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty("flashlamp.server.host", backend.url());
        Context app = RuntimeEnvironment.getApplication();
        cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameraManager).addCamera("1", flash);
        // Gives the flash camera an explicit off state before any fragment touches it, so torch()
        // starts from false.
        cameraManager.setTorchMode("1", false);
        // The SOS alarm, assets/play/alarm.m4a, as Robolectric's player knows it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Destroys a screen the test left open; a test that destroys it itself sets controller
            // to null so it is not torn down twice.
            controller.pause().stop().destroy();
        }
        // SOS and the sticky ad event are process-wide, so they must be cleared here or they would
        // carry into the next test's MainActivity.
        SosController.stop();
        EventBus.getDefault().removeStickyEvent(AdPreloadEvent.class);
        SceneAdSdk.setTestAd(null);
        ShadowMediaPlayer.resetStaticState();
        System.clearProperty("flashlamp.server.host");
        backend.stop();
    }

    @Test
    public void switchTurnsTorchOnAndOffAndFlipsIcon() throws Exception {
        startMain();
        ImageView sw = root.findViewById(R.id.tv_switch);
        assertIcon(R.mipmap.switch_flashlight_close, sw);

        sw.performClick();
        assertTrue(torch());
        assertIcon(R.mipmap.switch_flashlight_open, sw);

        sw.performClick();
        assertFalse(torch());
        assertIcon(R.mipmap.switch_flashlight_close, sw);
    }

    @Test
    public void sosBlinksTheRhythmAtTheSpeedOfTheBar() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        startMain();
        View sos = root.findViewById(R.id.tv_sos);
        FlashSeekbar bar = root.findViewById(R.id.sb_speed);

        // Default speed 20: one unit is 200 ms; the alarm loops while SOS runs.
        sos.performClick();
        // 68 units are two full cycles, each unit read 200 ms after the one before, starting in
        // the middle of the first unit.
        assertEquals(SOS + SOS, sample(200, 68));
        // One player for the whole run: the alarm loops rather than being created again for each
        // cycle.
        assertEquals(1, players.size());
        assertSame(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertTrue(players.get(0).isLooping());

        // The bar is locked while SOS runs.
        drag(bar, bar.getWidth() - 1);
        assertEquals(20, bar.getProgress());
        // Stopping SOS leaves the torch dark and pauses the player without releasing it.
        sos.performClick();
        assertFalse(torch());
        assertEquals("..........", sample(200, 10));
        assertSame(ShadowMediaPlayer.State.PAUSED, shadowOf(players.get(0)).getState());

        // Fastest speed 40: one unit is 160 ms.
        drag(bar, bar.getWidth() - 1);
        sos.performClick();
        assertEquals(SOS, sample(160, 34));

        // Leaving the screen stops SOS and frees the player and the alarm file.
        sos.performClick();
        sos.performClick();
        controller.pause().stop().destroy();
        controller = null;
        assertEquals("..........", sample(160, 10));
        assertSame(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        // No close-guard leak may have been opened from FlashLightFragment code, so the player and
        // the alarm file must be closed on destroy.
        for (Throwable leak : ShadowCloseGuard.getErrors()) {
            for (StackTraceElement at : leak.getStackTrace()) {
                assertNotEquals(FlashLightFragment.class.getName(), at.getClassName());
            }
        }

        // The speed is kept for the next screen, where the bar shows it once laid out.
        startMain();
        bar = root.findViewById(R.id.sb_speed);
        assertEquals(40, bar.getProgress());
        root.findViewById(R.id.tv_sos).performClick();
        assertEquals(SOS, sample(160, 34));
        // The filled bar reaching the track's end shows that the kept value 40 is drawn as full.
        assertEquals(bar.findViewById(com.quavafen.flashlamp.R.id.bg1).getRight(),
                bar.findViewById(com.quavafen.flashlamp.R.id.bg2).getRight());
    }

    @Test
    public void sosAndFlashExcludeEachOther() throws Exception {
        startMain();
        ImageView sw = root.findViewById(R.id.tv_switch);
        TextView sos = root.findViewById(R.id.tv_sos);

        sw.performClick();
        sos.performClick();
        // Starting SOS while the torch is on turns the steady torch off and starts the rhythm from
        // its first unit.
        assertIcon(R.mipmap.switch_flashlight_close, sw);
        assertEquals("#.#.#...###", sample(200, 11));

        sw.performClick();
        assertIcon(R.mipmap.switch_flashlight_open, sw);
        // Turning the torch on stops SOS: the SOS text colour changes, and the torch then stays
        // lit for longer than one full 34-unit cycle.
        assertEquals(0xffa5abbb, sos.getCurrentTextColor());
        assertEquals("##########################################", sample(200, 42));
    }

    @Test
    public void batteryTextFollowsTheCapacity() throws Exception {
        startMain();
        TextView overtime = root.findViewById(R.id.tv_overtime);
        BatteryManager battery = (BatteryManager) controller.get().getSystemService(Context.BATTERY_SERVICE);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 47);
        ViewGroup tabs = controller.get().findViewById(com.quavafen.flashlamp.R.id.tab_view);
        // The tab reads the capacity when it is shown again, so the test leaves for the third tab
        // and comes back.
        tabs.getChildAt(2).performClick();
        tabs.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2小时21分钟", overtime.getText().toString());
    }

    @Test
    public void firstTapWithServedAdTurnsTorchOnWhenAdCloses() throws Exception {
        SceneAdSdk.setTestAd(new SceneAdSdk.TestAd("ad", null, 10, "test", false));
        // Posted sticky before the activity starts, so a subscriber that registers later still
        // receives it.
        EventBus.getDefault().postSticky(new AdPreloadEvent("20010"));
        startMain();
        ImageView sw = root.findViewById(R.id.tv_switch);

        sw.performClick();
        // With an ad served, the first tap shows the ad instead of switching at once; the torch
        // comes on only after the queued main-thread work, in which the ad closes, has run.
        assertFalse(torch());
        ShadowLooper.idleMainLooper();
        assertTrue(torch());
        assertIcon(R.mipmap.switch_flashlight_open, sw);
        TextView tip = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals("手电筒开启中……", tip.getText().toString());

        // Later taps switch at once: the ad has shown and is not built again for a new tab.
        sw.performClick();
        assertFalse(torch());
        controller.pause().stop().destroy();
        startMain();
        sw = root.findViewById(R.id.tv_switch);
        // In a fresh MainActivity the tap switches at once, so the shown ad is remembered beyond
        // the first screen.
        sw.performClick();
        assertTrue(torch());
    }

    /**
     * Builds MainActivity and waits until its FlashLightFragment has a view. The tab depends on
     * work that finishes off the main thread, so each of up to 100 rounds idles the main looper,
     * looks for the fragment and then sleeps 50 ms of real time, about 5 s in all before failing.
     */
    private void startMain() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof FlashLightFragment && f.getView() != null) {
                    root = f.getView();
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the flashlight tab did not show");
    }

    /**
     * Reads the torch of camera "1", the only registered camera with a flash.
     */
    private boolean torch() {
        return shadowOf(cameraManager).getTorchMode("1");
    }

    /** The torch in the middle of each of the next n units, as # lit and . dark. */
    private String sample(long unitMs, int n) {
        StringBuilder sb = new StringBuilder();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Starting half a unit in puts each reading in the middle of a unit, away from the edges
        // where the torch switches.
        looper.idleFor(Duration.ofMillis(unitMs / 2));
        for (int i = 0; i < n; i++) {
            sb.append(torch() ? '#' : '.');
            looper.idleFor(Duration.ofMillis(unitMs));
        }
        // Completes the last unit, so one call advances exactly (n + 1) units, for example 69
        // units or 13800 ms for sample(200, 68), and the next call stays in phase; unitMs - unitMs
        // / 2 keeps this exact for odd units too.
        looper.idleFor(Duration.ofMillis(unitMs - unitMs / 2));
        return sb.toString();
    }

    /**
     * Presses at x = 1 near the track's start, moves once to x and releases there, all at half the
     * bar's height, as a single drag gesture.
     */
    private static void drag(View bar, float x) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Drawables from the same resource share one ConstantState, so comparing those tells which
     * mipmap is shown even though each getDrawable instance differs.
     */
    private static void assertIcon(int mipmap, ImageView view) {
        assertNotNull(view.getDrawable());
        assertSame(view.getContext().getDrawable(mipmap).getConstantState(),
                view.getDrawable().getConstantState());
    }
}
