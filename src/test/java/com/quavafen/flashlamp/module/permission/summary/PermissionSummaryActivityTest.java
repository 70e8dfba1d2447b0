/*
 * Opens PermissionSummaryActivity with the backend host set to a fixed local address and clicks
 * each brand tutorial button in turn. Every click must start WebActivity with the same help title,
 * a page-view log text for that brand and a URL whose type parameter is the button's position plus
 * one. The back button must then finish the activity, and tearDown clears the host property even
 * when an assertion fails.
 */
package com.quavafen.flashlamp.module.permission.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.quavafen.base.network.NetParams;
import com.quavafen.base.ui.WebActivity;
import com.quavafen.flashlamp.AppStartTestSupport;
import com.quavafen.flashlamp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PermissionSummaryActivityTest {

    @After
    public void tearDown() {
        System.clearProperty(NetParams.HOST_PROPERTY);
    }

    @Test
    public void eachTutorialOpensTheWebPageWithItsBrandUrl() throws Exception {
        // Routing is set up before the activity is built, so the tutorial clicks find it in place.
        AppStartTestSupport.initArouterForThisApp();
        System.setProperty(NetParams.HOST_PROPERTY, "http://127.0.0.1:9/");
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<PermissionSummaryActivity> controller = Robolectric.buildActivity(PermissionSummaryActivity.class).setup();
        PermissionSummaryActivity activity = controller.get();

        // buttons and logs are parallel arrays: index i pairs a button with its log text and with
        // type i + 1, so the fourth button expects type=4.
        int[] buttons = {R.id.huawei_guide, R.id.oppo_guide, R.id.vivo_guide, R.id.xiaomi_guide, R.id.other_guide};
        String[] logs = {"华为机型教程页面", "OPPO机型教程页面", "VIVO机型教程页面", "小米机型教程页面", "其他机型教程页面"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            ShadowLooper.idleMainLooper();
            // One click starts one activity, so the next started intent is exactly the one from
            // this click.
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(new ComponentName(app, WebActivity.class), started.getComponent());
            assertEquals("应用使用帮助", started.getStringExtra("title"));
            assertEquals(logs[i], started.getStringExtra("pageViewLog"));
            assertEquals("http://127.0.0.1:9/huyi_frontend_service/common?funid=167&appid=1&type=" + (i + 1),
                    started.getStringExtra("html"));
        }

        activity.findViewById(R.id.back_button).performClick();
        // Finishing is checked before the controller destroys the activity.
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
