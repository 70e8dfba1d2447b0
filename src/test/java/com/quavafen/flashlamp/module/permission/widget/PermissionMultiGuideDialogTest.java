/*
 * Starts MainActivity with the phone-state permission granted and the overlay app-op ignored, and
 * checks that the guide dialog it shows lists three items with their states. Changing the app-op
 * and the notification-listener secure setting, then giving the dialog window focus, makes it read
 * the states again. Tapping an item in MainActivity's own dialog opens the settings page and, once
 * the activity resumes, sends it back to tab 0 exactly 1000 ms later; a dialog shown with false
 * only opens settings. A local BackendServer runs for every test, and tabIdShown reads the tab id
 * argument of the fragment on the current page.
 */
package com.quavafen.flashlamp.module.permission.widget;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavafen.flashlamp.R;
import com.quavafen.flashlamp.module.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionMultiGuideDialogTest {
    /**
     * App-op code the shadow AppOpsManager is set with for the overlay permission.
     */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    private BackendServer backend;
    private ActivityController<MainActivity> controller;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty("flashlamp.server.host", backend.url());
    }

    @After
    public void stopBackend() {
        if (controller != null) {
            controller.pause().stop().destroy(); // unregisters it from EventBus
        }
        System.clearProperty("flashlamp.server.host");
        backend.stop();
    }

    @Test
    public void listsConfigItemsAndSettingsTapReturnsHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // MODE_IGNORED leaves the overlay row in the not-yet-enabled state.
        shadowOf(appOps).setMode(OP_SYSTEM_ALERT_WINDOW, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        ShadowLooper.idleMainLooper();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The dialog appears only after the tabs have loaded, so the test waits for the pager's
        // adapter first.
        waitForTabs(pager);

        // The dialog is shown by the activity itself, so the latest dialog is the one to inspect.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionMultiGuideDialog);
        LinearLayout items = dialog.findViewById(R.id.ll_guide_items);
        assertEquals(3, items.getChildCount());
        assertRow(items, 0, "悬浮窗权限", "去开启");
        assertRow(items, 1, "通知使用权（通知闪光）", "去开启");
        // The phone row already reads as enabled because READ_PHONE_STATE was granted before
        // start.
        assertRow(items, 2, "电话权限（来电闪光）", "已开启");
        // Back from settings with both allowed: the states are read again.
        shadowOf(appOps).setMode(OP_SYSTEM_ALERT_WINDOW, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The listener counts as enabled once "package/NLService class" appears in the
        // enabled_notification_listeners setting.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.quavafen.flashlamp.module.notify.NLService");
        // Regaining focus is what makes the dialog read the states again; without it the rows keep
        // their old text.
        dialog.onWindowFocusChanged(true);
        assertRow(items, 0, "悬浮窗权限", "已开启");
        assertRow(items, 1, "通知使用权（通知闪光）", "已开启");

        pager.setCurrentItem(2);
        // Page 2 of the pager holds the tab with id 3, so page index and tab id differ.
        assertEquals(3, tabIdShown(pager));
        items.getChildAt(1).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The delay is counted after this resume: nothing is started at 999 ms and the home intent
        // appears at 1000 ms.
        controller.pause().resume(); // the settings page covered MainActivity
        ShadowLooper shadowLooper = shadowOf(Looper.getMainLooper());
        shadowLooper.idleFor(Duration.ofMillis(999));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowLooper.idleFor(Duration.ofMillis(1));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra("tabId", -1));
        // The flags must be exactly CLEAR_TOP and SINGLE_TOP, with no others set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
        // Delivering the intent to the running activity moves the pager to the page whose tab id
        // is 0.
        controller.newIntent(home);
        assertEquals(0, tabIdShown(pager));

        // From another host the tap only opens settings: MainActivity does not return home again.
        PermissionMultiGuideDialog other = PermissionMultiGuideDialog.show(activity, false);
        ((LinearLayout) other.findViewById(R.id.ll_guide_items)).getChildAt(0).performClick();
        Intent overlay = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // The overlay settings page is opened for this app's own package through a package: URI.
        assertEquals("package:com.quavafen.flashlamp", overlay.getDataString());
        pager.setCurrentItem(2);
        controller.pause().resume();
        // Twice the 1000 ms delay passes with nothing started, so this dialog never schedules the
        // return home.
        shadowLooper.idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static int tabIdShown(ViewPager pager) {
        // Reads key_tab_id from the arguments of the fragment the adapter supplies for the current
        // page.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getArguments().getInt("key_tab_id");
    }

    private static void assertRow(LinearLayout items, int index, String title, String state) {
        assertEquals(title, ((TextView) items.getChildAt(index).findViewById(R.id.tv_guide_item_title)).getText().toString());
        assertEquals(state, ((TextView) items.getChildAt(index).findViewById(R.id.tv_guide_item_state)).getText().toString());
    }

    /**
     * Polls up to 50 times at 100 ms, idling the looper each round, then fails if the pager still
     * has no adapter.
     */
    static void waitForTabs(ViewPager pager) throws InterruptedException {
        for (int i = 0; i < 50 && pager.getAdapter() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(pager.getAdapter());
    }
}
