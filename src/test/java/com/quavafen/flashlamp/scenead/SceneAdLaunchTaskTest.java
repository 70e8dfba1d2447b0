/*
 * Checks SceneAdLaunchTask's work at app start and its notification-click handling through
 * Robolectric's log capture and the default EventBus. The first test relies on the manifest's
 * Application having already run and logged under StatLogger and ContentSdk, then calls onAppStart
 * with false and expects neither message again. The second reads the callback out of the params
 * built by createSceneAdParams, calls c with "click" and "home", and follows the sticky ClickEvent
 * it posts: present at 9900 ms and gone at 10000 ms, or taken at once by MainActivity when that
 * starts. tearDown removes the sticky event and the host property so later tests start clean.
 */
package com.quavafen.flashlamp.scenead;

import static com.quavafen.flashlamp.AppStartTestSupport.closedHost;
import static com.quavafen.flashlamp.AppStartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.quavafen.base.network.NetParams;
import com.quavafen.flashlamp.R;
import com.quavafen.flashlamp.module.main.MainActivity;
import com.xmiles.sceneadsdk.adcore.core.SceneAdParams;
import com.xmiles.sceneadsdk.keeplive.d;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;

import unnamed.ClickEvent;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SceneAdLaunchTaskTest {

    @After
    public void tearDown() {
        EventBus.getDefault().removeStickyEvent(ClickEvent.class);
        System.clearProperty(NetParams.HOST_PROPERTY);
    }

    /**
     * True when any captured log line for the tag begins with start; a prefix match, so anything
     * after it is ignored.
     */
    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    /** The resident-notification callback the task hands to the ad SDK. */
    private static d.e notificationCallback(Application app) throws Exception {
        // Reads the notificationCallback field of the built params by reflection, with
        // setAccessible so its access modifier does not block the read.
        SceneAdParams params = new SceneAdLaunchTask().createSceneAdParams(app);
        Field field = SceneAdParams.class.getDeclaredField("notificationCallback");
        field.setAccessible(true);
        return (d.e) field.get(params);
    }

    @Test
    public void appStartIsTrackedAndContentSdkStartedOnlyInTheMainProcess() {
        // The manifest's Application has run in this (the main) process.
        assertTrue(logged("StatLogger", "启动APP"));
        assertTrue(logged("ContentSdk", "init"));

        // Clearing the log first means only lines from the call below are counted.
        ShadowLog.clear();
        // With false as the second argument, neither the start tracking nor the content init is
        // logged.
        new SceneAdLaunchTask().onAppStart(RuntimeEnvironment.getApplication(), false);
        assertFalse(logged("StatLogger", "启动APP"));
        assertFalse(logged("ContentSdk", "init"));
    }

    @Test
    public void notificationClickPostsAStickyHomeClickEventForTenSeconds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Runs work already queued on the main looper before the callback is used.
        ShadowLooper.idleMainLooper();
        d.e callback = notificationCallback(app);

        callback.c("click", "home");
        assertTrue(logged("StatLogger", "通知栏点击 {\"target\":\"首页\"}"));
        assertEquals("首页", EventBus.getDefault().getStickyEvent(ClickEvent.class).getSource());
        // The event is still present 100 ms short of ten seconds and gone after the next 100 ms,
        // so it is removed at the 10 s mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
        assertNotNull(EventBus.getDefault().getStickyEvent(ClickEvent.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(EventBus.getDefault().getStickyEvent(ClickEvent.class));

        // A click that pulls the app up: the main screen takes the event when it starts.
        System.setProperty(NetParams.HOST_PROPERTY, closedHost());
        callback.c("click", "home");
        // setup() runs while the sticky event is still posted, so MainActivity takes it, logs the
        // pull-up with its source and removes it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(logged("StatLogger", "拉起APP-进入首页 {\"source\":\"首页\"}"));
        assertNull(EventBus.getDefault().getStickyEvent(ClickEvent.class));
        // The tab request (to the closed port) is answered before the screen goes.
        waitUntil(() -> controller.get().findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        controller.pause().stop().destroy();
    }
}
