/*
 * Drives AboutActivity under Robolectric with a paused main looper, tapping views by id and
 * reading back the toasts, the clipboard and the intents it starts. setUp sets up routing through
 * AppStartTestSupport and then builds the activity to the resumed state, so each test begins on a
 * fresh, visible screen. The first test walks the tap counter on the app name: four silent taps,
 * three countdown toasts, then the eighth tap reveals the device info, which a further tap copies.
 * The second test points the backend host property at a fixed URL and checks that the agreement
 * and privacy entries start WebActivity with the expected title and page address.
 */
package com.quavafen.flashlamp.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavafen.base.network.NetParams;
import com.quavafen.base.ui.WebActivity;
import com.quavafen.flashlamp.AppStartTestSupport;
import com.quavafen.flashlamp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AboutActivityTest {
    private ActivityController<AboutActivity> controller;
    private AboutActivity activity;

    @Before
    public void setUp() throws Exception {
        // Routing for this app is set up before the activity is built, so anything the activity
        // resolves during creation finds it in place.
        AppStartTestSupport.initArouterForThisApp();
        // setup() carries the activity through create, start and resume; with the looper paused,
        // work it posts still waits for an idle.
        controller = Robolectric.buildActivity(AboutActivity.class).setup();
        activity = controller.get();
    }

    /** ButterKnife's click debounce is lifted by a main-looper post, so each tap idles after. */
    private void tap(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String latestToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void eighthTapOnTheNameShowsTheDeviceInfoAndATapCopiesIt() {
        assertEquals("Version 2.0.0.8", ((TextView) activity.findViewById(R.id.about_app_version)).getText().toString());
        assertEquals("关于我们", activity.getTitle().toString());
        TextView info = activity.findViewById(R.id.app_info);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        // While the info is hidden a tap on it copies nothing, so the clipboard stays empty.
        tap(R.id.app_info);
        assertFalse(clipboard.hasPrimaryClip());
        for (int i = 1; i <= 4; i++) {
            tap(R.id.about_app_name);
        }
        // The first four taps on the name give no toast; the countdown only begins with the fifth
        // tap.
        assertEquals(0, ShadowToast.shownToastCount());
        // Taps five to seven count down 3, 2, 1: each adds exactly one toast, and the info stays
        // GONE throughout.
        String[] left = {"3", "2", "1"};
        for (int i = 0; i < left.length; i++) {
            tap(R.id.about_app_name);
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals("还有" + left[i] + "展示设备信息", latestToast());
            assertEquals(View.GONE, info.getVisibility());
        }

        // The eighth tap shows the info without a further toast, so the count stays at three.
        tap(R.id.about_app_name);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(3, ShadowToast.shownToastCount());
        String text = info.getText().toString();
        // The text is passed as the failure message, so a mismatch prints the actual info.
        assertTrue(text, text.startsWith("渠道：") && text.contains("sdk版本:stand-in-1.0"));

        // Once the info is visible, a tap copies its exact text and confirms with a toast.
        tap(R.id.app_info);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", latestToast());
    }

    @Test
    public void agreementAndPrivacyOpenTheCommonWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        // The pages are on the backend host setting.
        System.setProperty(NetParams.HOST_PROPERTY, "http://backend.flashlamp.test/");
        // Each row holds the view id as text, the expected title extra and the expected html
        // extra, which is the host property followed by the page path.
        String[][] entries = {
                {String.valueOf(R.id.about_proto), "用户协议", "http://backend.flashlamp.test/protocol/agreement.html"},
                {String.valueOf(R.id.about_privacy), "隐私政策", "http://backend.flashlamp.test/protocol/privacy.html"}};
        for (String[] entry : entries) {
            tap(Integer.parseInt(entry[0]));
            // One tap starts one activity, so the next started intent is the one this tap caused.
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(new ComponentName(app, WebActivity.class), started.getComponent());
            assertEquals(entry[1], started.getStringExtra("title"));
            assertEquals(entry[2], started.getStringExtra("html"));
        }
        System.clearProperty(NetParams.HOST_PROPERTY);
    }
}
