/*
 * Checks how BaseJsInterface.launch() turns a JSON protocol from a page into an activity start:
 * "webview" opens a web page with extras copied from param, and "playVideoAndGetEcpm" opens the
 * eCPM screen that matches adType. Each check calls the bridge that WebActivity registered on its
 * web view, then idles the main looper so the posted start happens. It then reads the started
 * intent from the page's shadow. Unknown types, bad JSON and unsupported params start nothing.
 */
package com.quavafen.web.scrollrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quavafen.base.R;
import com.quavafen.base.ui.WebActivity;
import com.quavafen.web.handle.ecpm.EcpmAdActivity;
import com.quavafen.web.handle.ecpm.EcpmSplashAdActivity;
import com.xmiles.sceneadsdk.adcore.web.CommonWebViewStyle1Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The page's bridge launch(): the built-in "webview" protocol and the module "playVideoAndGetEcpm". */
@RunWith(RobolectricTestRunner.class)
public class BaseJsInterfaceTest {
    private static final String URL = "https://h5.flashlamp.test/task.html";

    private ActivityController<WebActivity> page;
    private BaseJsInterface bridge;
    private ShadowActivity shadowPage;

    @Before
    public void setUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("htmlUrl", URL);
        page = Robolectric.buildActivity(WebActivity.class, intent).setup();
        // The bridge is the object the page's web view exposes under JS_INTERFACE_NAME, so calls
        // go through the same instance a page would use.
        bridge = (BaseJsInterface) shadowOf((ScrollWebView) page.get().findViewById(R.id.swipe_target))
                .getJavascriptInterface(BaseWebView.JS_INTERFACE_NAME);
        shadowPage = shadowOf(page.get());
    }

    @After
    public void tearDown() {
        page.pause().stop().destroy();
    }

    private Intent launch(String protocol) {
        bridge.launch(protocol);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when nothing was started; the shadow hands out each started intent once, so
        // a later call sees only its own start.
        return shadowPage.getNextStartedActivity();
    }

    @Test
    public void webviewProtocolStartsWebPageWithItsExtras() {
        Intent intent = launch("{\"type\":\"webview\",\"param\":{\"htmlUrl\":\"" + URL + "?id=2\",\"title\":\"签到\","
                + "\"withHead\":false,\"takeOverBackPressed\":true,\"callbackWhenResumAndPause\":true}}");
        assertNotNull(intent);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(URL + "?id=2", intent.getStringExtra("htmlUrl"));
        assertEquals("签到", intent.getStringExtra("title"));
        assertFalse(intent.getBooleanExtra("withHead", true));
        assertTrue(intent.getBooleanExtra("takeOverBackPressed", false));
        // showTitle is true here, where no style was given; with style 1 below it is false.
        assertTrue(intent.getBooleanExtra("showTitle", false));
        assertEquals("webview", intent.getStringExtra("launchType"));
        // The start carries FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The started page loads the URL without the ad headers and hands back to the page.
        ActivityController<WebActivity> next = Robolectric.buildActivity(WebActivity.class, intent).setup();
        ScrollWebView web = next.get().findViewById(R.id.swipe_target);
        assertEquals(URL + "?id=2", shadowOf(web).getLastLoadedUrl());
        // Pages opened this way load their URL with no additional HTTP headers.
        assertNull(shadowOf(web).getLastAdditionalHttpHeaders());
        // With takeOverBackPressed set, back is handed to the page as onBackPressed() and the
        // activity stays open.
        next.get().onBackPressed();
        assertEquals("onBackPressed()", shadowOf(web).getLastEvaluatedJavascript());
        assertFalse(next.get().isFinishing());
        next.pause().stop().destroy();

        intent = launch("{\"type\":\"webview\",\"param\":{\"htmlUrl\":\"" + URL + "\",\"style\":1}}");
        assertEquals(CommonWebViewStyle1Activity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra("showTitle", true));

        // An unknown type and text that is not JSON both start nothing, and launch throws nothing
        // for them.
        assertNull(launch("{\"type\":\"share\",\"param\":{\"htmlUrl\":\"" + URL + "\"}}"));
        assertNull(launch("not json"));
    }

    @Test
    public void playVideoAndGetEcpmOpensTheEcpmScreenOfItsAdType() {
        String head = "{\"type\":\"playVideoAndGetEcpm\",\"param\":{\"adId\":\"1001\",\"isFirst\":true,";
        Intent intent = launch(head + "\"adType\":\"a\"}}");
        assertEquals(EcpmAdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1001", intent.getStringExtra("adId"));

        // adType is matched without regard to case: "B" opens the splash screen, which also
        // receives adTips.
        intent = launch(head + "\"adType\":\"B\",\"adTips\":\"看视频领红包\"}}");
        assertEquals(EcpmSplashAdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1001", intent.getStringExtra("adId"));
        assertEquals("看视频领红包", intent.getStringExtra("adTips"));

        intent = launch(head + "\"adType\":\"c\"}}");
        assertEquals(EcpmAdActivity.class.getName(), intent.getComponent().getClassName());

        // Type d with isFirst true starts nothing, while type d without isFirst opens
        // EcpmAdActivity.
        assertNull(launch(head + "\"adType\":\"d\"}}"));
        intent = launch("{\"type\":\"playVideoAndGetEcpm\",\"param\":{\"adId\":\"1002\",\"adType\":\"d\"}}");
        assertEquals(EcpmAdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1002", intent.getStringExtra("adId"));
        // A protocol without an adId starts nothing.
        assertNull(launch("{\"type\":\"playVideoAndGetEcpm\",\"param\":{\"adType\":\"a\"}}"));
    }
}
