/*
 * Opens MainActivity against a local BackendServer, switches to the third tab and checks where
 * each entry on that page leads. clickAndTakeStarted drains every intent the shadow application
 * has already recorded, clicks, idles the main looper and returns the one newly started intent, so
 * assertions never see intents the app opened while starting. The live-wallpaper entry runs twice:
 * once with the storage permission request answered as denied, which gives a toast, and once after
 * the permission is granted, which opens the live wallpaper chooser aimed at MyLwp. tearDown
 * closes the activity, stops the server and clears the host property, each guarded for a test that
 * stopped early.
 */
package com.quavafen.flashlamp.module.mine;

import static com.quavafen.flashlamp.AppStartTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavafen.base.network.NetParams;
import com.quavafen.base.wallpaper.MyLwp;
import com.quavafen.flashlamp.R;
import com.quavafen.flashlamp.module.main.MainActivity;
import com.quavafen.flashlamp.module.permission.summary.PermissionSummaryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MineFragmentTest {
    /**
     * Null until the test starts it; tearDown stops it only when it was set.
     */
    private BackendServer backend;
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (backend != null) {
            backend.stop();
        }
        System.clearProperty(NetParams.HOST_PROPERTY);
    }

    /**
     * Empties the queue of started intents first, so the returned intent is the one the click
     * caused; fails if the click started nothing.
     */
    private static Intent clickAndTakeStarted(MainActivity activity, int id) {
        Application app = RuntimeEnvironment.getApplication();
        // Each call removes one recorded intent, so the empty body loops until the queue is
        // drained.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops what the start itself opened
        }
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    @Test
    public void mineEntriesOpenPermissionTutorialsWallpaperChooserAndAbout() throws Exception {
        // Runs any work already queued on the main looper before the backend and the activity
        // exist.
        ShadowLooper.idleMainLooper();
        backend = BackendServer.start(0);
        System.setProperty(NetParams.HOST_PROPERTY, backend.url());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Blocks until the loading view is gone, so the tab bar is filled before its child is
        // clicked.
        waitUntil(() -> activity.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        // The user taps the "我的" item of the tab bar.
        ((ViewGroup) activity.findViewById(R.id.tab_view)).getChildAt(2).performClick();
        // Runs the tab switch the click posted, so the page's entries exist before they are
        // clicked.
        ShadowLooper.idleMainLooper();

        assertEquals(new ComponentName(activity, PermissionSummaryActivity.class),
                clickAndTakeStarted(activity, R.id.mine_permission_guide).getComponent());
        assertEquals(new ComponentName(activity, AboutActivity.class),
                clickAndTakeStarted(activity, R.id.mine_about).getComponent());

        // The wallpaper asks for the storage permission first: denied, MyLwp's message shows.
        activity.findViewById(R.id.mine_live_wallpaper).performClick();
        // This click only requests the permission and starts nothing, so it is not routed through
        // clickAndTakeStarted.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The denied result is fed back through the activity by hand, using the request code the
        // shadow recorded, because the shadow does not answer permission requests itself.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertEquals("没有读取存储卡权限", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(android.R.id.message)).getText().toString());

        // Granted, the chooser opens.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // With the permission held, the same click skips the request and starts the chooser
        // directly.
        Intent chooser = clickAndTakeStarted(activity, R.id.mine_live_wallpaper);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        // The extra names MyLwp in this app's package as the wallpaper component to preselect.
        assertEquals(new ComponentName(activity, MyLwp.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }
}
