/*
 * setUp registers camera "0" with the shadow CameraManager and turns its torch off; calls are
 * simulated by broadcasting phone state changes and notifications by calling onNotificationPosted
 * on a freshly built NLService. sample() reads the torch at the middle of consecutive 200 ms
 * phases while advancing the paused looper's clock, turning a blink pattern into a string such as
 * "#.#". startMain serves the app from a local BackendServer and waits for the three tabs, and
 * homeSwitch finds the switch of a labelled row on the home tab. tearDown destroys the activity,
 * stops the server and removes any sticky ClickEvent, so the EventBus starts each test clean.
 */
package com.quavafen.flashlamp.module.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quavafen.flashlamp.R;
import com.quavafen.flashlamp.module.main.MainActivity;
import com.quavafen.flashlamp.widget.SwitchButton;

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
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import stub.backend.BackendServer;
import unnamed.ClickEvent;

/**
 * The torch flashes for calls and notifications; the notification bar button opens the
 * flashlight tab. Camera "0" of Robolectric's CameraManager has a flash.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyFlashTest {
    private Application app;
    private CameraManager cameraManager;
    /**
     * Set by startMain; tearDown clears the host property only when a server was started.
     */
    private BackendServer backend;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Characteristics that report FLASH_INFO_AVAILABLE, so the app treats camera "0" as having
        // a torch.
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameraManager).addCamera("0", flash);
        // The torch starts off so every test's samples begin from dark.
        cameraManager.setTorchMode("0", false);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (backend != null) {
            System.clearProperty("flashlamp.server.host");
            backend.stop();
        }
        EventBus.getDefault().removeStickyEvent(ClickEvent.class);
    }

    @Test
    public void notificationButtonOpensTheFlashlightTab() throws Exception {
        startMain();
        ViewGroup tabs = controller.get().findViewById(R.id.tab_view);
        ViewPager pager = controller.get().findViewById(R.id.view_pager);
        tabs.getChildAt(2).performClick();
        // Tab 2 is selected first so the notification tap can be seen moving the pager back to
        // item 0.
        assertEquals(2, pager.getCurrentItem());

        // The shade applies the resident notification's view and sends what ll_flashlight holds.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Keeps the last posted notification that has a custom content view, which is the resident
        // one.
        Notification resident = null;
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (n.contentView != null) {
                resident = n;
            }
        }
        assertNotNull(resident);
        PendingIntent[] sent = new PendingIntent[1];
        // apply inflates the RemoteViews; the handler records the PendingIntent a click would send
        // instead of sending it, and returns true to report the click handled.
        View shade = resident.contentView.apply(app, null, (view, pendingIntent, response) -> {
            sent[0] = pendingIntent;
            return true;
        });
        shade.findViewById(R.id.ll_flashlight).performClick();
        // Sending by hand stands in for the shade; the idle then runs the activity start it
        // triggers.
        sent[0].send();
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The started intent must carry FLAG_ACTIVITY_NEW_TASK among its flags.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Delivering the intent to the running activity, rather than building a new one, is what
        // switches the pager to item 0.
        controller.newIntent(started);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void callLightsTheTorchWhileRinging() throws Exception {
        startMain();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        // The torch is lit as soon as the ringing broadcast has been handled.
        assertTrue(torch());
        // A notification does not blink while the torch is on for the call.
        post("com.tencent.mm");
        // Eight lit samples, 1.6 s, show that the notification's blink pattern does not play while
        // the call holds the torch on.
        assertEquals("########", sample(8));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        // Back to idle the torch goes dark and stays dark; no suppressed blink plays afterwards.
        assertEquals("....", sample(4));

        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(torch());
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        // Answering the call (OFFHOOK) turns the torch off just as idle does.
        assertEquals("....", sample(4));
    }

    @Test
    public void weChatAndWhitelistedNotificationsFlashTheTorch() throws Exception {
        // No activity: the controller sets the torch up itself.
        post("com.tencent.mm");
        // Three 200 ms lit phases separated by dark ones, then six dark samples: the blink stops
        // after three flashes.
        assertEquals("#.#.#......", sample(11));

        post("com.example.chat");
        // A package that has not been switched on gives no flash.
        assertEquals("....", sample(4));

        // On the home tab the user turns the chat app on.
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Main";
        chat.activityInfo.applicationInfo = new ApplicationInfo();
        chat.activityInfo.applicationInfo.packageName = "com.example.chat";
        chat.activityInfo.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), chat);
        // Notifications were handled above without any activity; the screen is only needed now to
        // reach the switch.
        startMain();
        SwitchButton chatSwitch = homeSwitch("Chat");
        assertFalse(chatSwitch.isChecked());
        // Clicking the unchecked face turns the switch on.
        chatSwitch.findViewById(R.id.rl_unchecked).performClick();
        post("com.example.chat");
        // The first three phases are enough to show the chat app now blinks.
        assertEquals("#.#", sample(3));
        // A notification during a blink starts the three flashes again.
        post("com.tencent.mm");
        // The whole eleven-phase run plays from the start rather than the tail of the blink
        // already under way.
        assertEquals("#.#.#......", sample(11));

        // The page started again shows the app on; turned off, it no longer flashes.
        controller.pause().stop().destroy();
        // The server is stopped here because startMain starts a new one; the switch state must
        // survive the activity's destruction.
        backend.stop();
        startMain();
        chatSwitch = homeSwitch("Chat");
        assertTrue(chatSwitch.isChecked());
        // Clicking the checked face turns the switch off.
        chatSwitch.findViewById(R.id.rl_checked).performClick();
        post("com.example.chat");
        assertEquals("....", sample(4));
    }

    /** The switch of the home tab's row labelled label. */
    private SwitchButton homeSwitch(String label) {
        ((ViewGroup) controller.get().findViewById(R.id.tab_view)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = controller.get().findViewById(R.id.home_app_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.notify_app_name)).getText().toString())) {
                return row.findViewById(R.id.notify_app_switch);
            }
        }
        throw new AssertionError("no row " + label);
    }

    private void startMain() throws Exception {
        // Each call starts its own server on a port it picks and points the host property at it.
        backend = BackendServer.start(0);
        System.setProperty("flashlamp.server.host", backend.url());
        ShadowLooper.idleMainLooper();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup tabs = controller.get().findViewById(R.id.tab_view);
        // Polls up to 100 times at 50 ms, about five seconds, idling the looper each round so
        // results posted back to it are applied and the tabs appear.
        for (int i = 0; i < 100 && tabs.getChildCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, tabs.getChildCount());
    }

    private void phoneState(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        ShadowLooper.idleMainLooper();
    }

    private void post(String packageName) {
        // Each call builds and creates a new NLService and hands it one StatusBarNotification with
        // id 1 for the given package.
        NLService service = Robolectric.buildService(NLService.class).create().get();
        service.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null,
                0, 0, new Notification(), Process.myUserHandle(), null, 0));
    }

    private boolean torch() {
        return shadowOf(cameraManager).getTorchMode("0");
    }

    /** The torch in the middle of each of the next n 200 ms phases, as # lit and . dark. */
    private String sample(int n) {
        StringBuilder sb = new StringBuilder();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(100));
        for (int i = 0; i < n; i++) {
            sb.append(torch() ? '#' : '.');
            looper.idleFor(Duration.ofMillis(200));
        }
        looper.idleFor(Duration.ofMillis(100));
        return sb.toString();
    }
}
