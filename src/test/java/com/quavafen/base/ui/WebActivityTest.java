/*
 * Builds WebActivity under Robolectric and plays the WebView's callbacks by hand through its
 * shadow's WebViewClient and WebChromeClient, since no page really loads. The state under test is
 * which of page_loading, no_data_view and the WebView (swipe_target) is visible: loading first,
 * then the page or the error view, with a 30-second timeout on the main looper. Other tests cover
 * pull-to-refresh, POST retry through a recording shadow, the ARouter route, SceneAdSdk page
 * messages reaching only the resumed page, link handling, back navigation, reload on user change
 * and the apk download prompt.
 */
package com.quavafen.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quavafen.base.R;
import com.quavafen.web.scrollrefresh.BaseJsInterface;
import com.quavafen.web.scrollrefresh.BaseWebView;
import com.quavafen.web.scrollrefresh.PullToRefreshWebView;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadow.api.Shadow;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.UserIdChangeEvent;

/** The common web page: loading, page, error, timeout, retry, the route and the page messages. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private static final String URL = "https://h5.flashlamp.test/task.html";

    /**
     * Every page built through open is kept, including ones a test paused, so tearDown can take
     * each through the rest of its lifecycle.
     */
    private final List<ActivityController<WebActivity>> pages = new ArrayList<>();

    @After
    public void tearDown() {
        // destroy() takes each XmWebView off the default EventBus.
        for (ActivityController<WebActivity> page : pages) {
            page.pause().stop().destroy();
        }
    }

    private WebActivity open(Intent intent) {
        ActivityController<WebActivity> page = Robolectric.buildActivity(WebActivity.class, intent).setup();
        pages.add(page);
        return page.get();
    }

    private WebActivity openUrl() {
        Application app = RuntimeEnvironment.getApplication();
        // htmlUrl and title are the extras the page reads for its address and header text.
        return open(new Intent(app, WebActivity.class).putExtra("htmlUrl", URL).putExtra("title", "任务"));
    }

    private static WebView webOf(WebActivity page) {
        // The WebView is the view with id swipe_target, inside the PullToRefreshWebView.
        return page.findViewById(R.id.swipe_target);
    }

    private static int visibility(WebActivity page, int id) {
        return page.findViewById(id).getVisibility();
    }

    /**
     * A completed load is the client's page-finished callback followed by progress 100 from the
     * chrome client.
     */
    private static void finishLoad(WebView web) {
        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
    }

    @Test
    public void loadsUrlWithHeadersShowsLoadingThenPage() throws Exception {
        WebActivity page = openUrl();
        WebView web = webOf(page);
        ShadowWebView shadow = shadowOf(web);

        assertEquals(URL, shadow.getLastLoadedUrl());
        Map<String, String> headers = shadow.getLastAdditionalHttpHeaders();
        // The first load carries an adHead header of "{}" and a phead header holding JSON whose
        // platform is "android".
        assertEquals("{}", headers.get("adHead"));
        assertEquals("android", new JSONObject(headers.get("phead")).getString("platform"));
        assertEquals("任务", ((TextView) page.findViewById(R.id.web_title)).getText().toString());
        assertEquals(View.VISIBLE, visibility(page, R.id.page_loading));
        AnimationDrawable frames = (AnimationDrawable) page.findViewById(R.id.loading_iv).getBackground();
        assertTrue(frames.isRunning());
        assertEquals(View.GONE, web.getVisibility());

        // Progress of 60 alone does not end the loading state.
        shadow.getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(View.VISIBLE, visibility(page, R.id.page_loading));

        finishLoad(web);
        assertEquals(View.GONE, visibility(page, R.id.page_loading));
        assertFalse(frames.isRunning());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, visibility(page, R.id.no_data_view));

        // The finished load cancelled its timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, visibility(page, R.id.no_data_view));
    }

    @Test
    public void mainFrameErrorShowsErrorViewAndRetryReloads() {
        WebActivity page = openUrl();
        WebView web = webOf(page);

        // A failed sub-resource leaves the page shown.
        shadowOf(web).getWebViewClient().onReceivedError(web, request(false), error());
        // Only main-frame errors count, so this load still ends with the page shown.
        finishLoad(web);
        assertEquals(View.VISIBLE, web.getVisibility());

        // A new page start begins a fresh load, and the main-frame error that follows belongs to
        // it.
        shadowOf(web).getWebViewClient().onPageStarted(web, URL, null);
        shadowOf(web).getWebViewClient().onReceivedError(web, request(true), error());
        finishLoad(web);
        assertEquals(View.VISIBLE, visibility(page, R.id.no_data_view));
        assertEquals(View.GONE, visibility(page, R.id.page_loading));
        assertEquals(View.GONE, web.getVisibility());

        // Loading a blank page first makes the retry's reload of URL visible as the last loaded
        // url.
        web.loadUrl("about:blank");
        // performClick returns true only when a click listener is attached to the retry button.
        assertTrue(page.findViewById(R.id.btn_refresh).performClick());
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, visibility(page, R.id.page_loading));
        assertEquals(View.GONE, visibility(page, R.id.no_data_view));

        finishLoad(web);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, visibility(page, R.id.no_data_view));

        // Without a network the load ends on the error view too.
        page.findViewById(R.id.btn_refresh).performClick();
        ConnectivityManager connectivity = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network, a load that then finishes still ends on the error view.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        finishLoad(web);
        assertEquals(View.VISIBLE, visibility(page, R.id.no_data_view));
        assertEquals(View.GONE, web.getVisibility());
    }

    @Test
    public void timeoutShowsErrorViewAndPullLoadsAgain() {
        WebActivity page = openUrl();
        WebView web = webOf(page);
        PullToRefreshWebView pull = page.findViewById(R.id.share_order_webView);
        BaseJsInterface bridge = (BaseJsInterface) shadowOf(web).getJavascriptInterface(BaseWebView.JS_INTERFACE_NAME);

        // At 29 seconds the page is still loading. One more second reaches the 30-second timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(View.VISIBLE, visibility(page, R.id.page_loading));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, visibility(page, R.id.no_data_view));
        assertEquals(View.GONE, visibility(page, R.id.page_loading));

        // A late completion of the timed-out load keeps the error view.
        finishLoad(web);
        assertEquals(View.VISIBLE, visibility(page, R.id.no_data_view));
        assertEquals(View.GONE, web.getVisibility());

        // Pull-to-refresh is off until the page turns it on; after the timeout a pull loads again.
        web.loadUrl("about:blank");
        // Refresh starts disabled, so even a long pull loads nothing.
        pull(pull, 400);
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        bridge.setRefreshEnabled(true);
        // The refresh switch set through the JS bridge takes effect only after the main looper
        // idles.
        shadowOf(Looper.getMainLooper()).idle();
        // 30 px is too little to trigger a refresh. 400 px is enough.
        pull(pull, 30); // too short
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        pull(pull, 400);
        // After the timeout, a pull reloads the original URL and returns to the loading view.
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, visibility(page, R.id.no_data_view));
        assertEquals(View.VISIBLE, visibility(page, R.id.page_loading));

        // On a shown page a pull asks the page to refresh itself.
        finishLoad(web);
        assertEquals(View.VISIBLE, web.getVisibility());
        pull(pull, 400);
        // Once the page is shown, a pull evaluates "refresh()" in it instead of reloading the
        // WebView.
        assertEquals("refresh()", shadowOf(web).getLastEvaluatedJavascript());

        bridge.close();
        shadowOf(Looper.getMainLooper()).idle();
        // close() from the page finishes the activity once the main looper idles.
        assertTrue(page.isFinishing());
    }

    /** The WebView's postUrl, recorded: Robolectric's WebView drops it. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        final List<String> posts = new ArrayList<>();

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            posts.add(url + " " + new String(postData, StandardCharsets.UTF_8));
        }
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void postPageIsPostedAgainOnRetry() {
        Application app = RuntimeEnvironment.getApplication();
        // usePost with postData sends the first load as a POST carrying "id=7".
        WebActivity page = open(new Intent(app, WebActivity.class).putExtra("htmlUrl", URL)
                .putExtra("usePost", true).putExtra("postData", "id=7"));
        List<String> posts = ((PostingWebView) Shadow.extract(webOf(page))).posts;
        assertEquals(Collections.singletonList(URL + " id=7"), posts);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.VISIBLE, visibility(page, R.id.no_data_view));
        page.findViewById(R.id.btn_refresh).performClick();
        // The retry posts again with the same body rather than loading the url as a GET.
        assertEquals(Arrays.asList(URL + " id=7", URL + " id=7"), posts);
        assertEquals(View.VISIBLE, visibility(page, R.id.page_loading));
        finishLoad(webOf(page));
        assertEquals(View.VISIBLE, webOf(page).getVisibility());
        assertEquals(View.GONE, visibility(page, R.id.page_loading));
    }

    @Test
    public void routeOpensWebActivityWithTitleColorAndHtml() {
        Application app = RuntimeEnvironment.getApplication();
        // appBarColor is passed as a color resource id, and pageViewLog rides along with the title
        // and html extras.
        ARouter.getInstance().build("/web/CommonWebViewPage")
                .withString("title", "关于")
                .withString("html", URL)
                .withInt("appBarColor", R.color.web_loading_box)
                .withString("pageViewLog", "关于页展示")
                .navigation(app);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        WebActivity page = open(intent);
        assertEquals(URL, shadowOf(webOf(page)).getLastLoadedUrl());
        assertEquals("关于", ((TextView) page.findViewById(R.id.web_title)).getText().toString());
        // The resource id is resolved to its color and set as the title bar's background.
        assertEquals(app.getColor(R.color.web_loading_box),
                ((ColorDrawable) page.findViewById(R.id.web_title_bar).getBackground()).getColor());
    }

    @Test
    public void pageMessagesReachTheCurrentPage() {
        WebActivity first = openUrl();
        // A message becomes a call to onNotifyWebMessage with the name and the JSON, each quoted
        // and escaped as a JavaScript string.
        SceneAdSdk.notifyWebPageMessage("AppReturnEcpm", "{\"code\":0}");
        assertEquals("onNotifyWebMessage(\"AppReturnEcpm\",\"{\\\"code\\\":0}\")",
                shadowOf(webOf(first)).getLastEvaluatedJavascript());

        // A second page on top takes the messages; the first one no longer gets them.
        pages.get(0).pause();
        WebActivity second = openUrl();
        SceneAdSdk.notifyWebPageMessage("AppSoftInputChanged", "{}");
        assertEquals("onNotifyWebMessage(\"AppSoftInputChanged\",\"{}\")",
                shadowOf(webOf(second)).getLastEvaluatedJavascript());
        assertEquals("onPause()", shadowOf(webOf(first)).getLastEvaluatedJavascript());

        // The second page closes: the first one is current again.
        pages.get(1).pause();
        // The second page is paused before the first resumes, so the only current page when the
        // message arrives is the first.
        pages.get(0).resume();
        SceneAdSdk.notifyWebPageMessage("AppReturnEcpm", "{}");
        assertEquals("onNotifyWebMessage(\"AppReturnEcpm\",\"{}\")",
                shadowOf(webOf(first)).getLastEvaluatedJavascript());
        assertEquals("onPause()", shadowOf(webOf(second)).getLastEvaluatedJavascript());
    }

    @Test
    public void linksBackAndLoginReload() {
        Application app = RuntimeEnvironment.getApplication();
        WebActivity page = open(new Intent(app, WebActivity.class).putExtra("htmlUrl", URL)
                .putExtra("whenLoginReloadPage", "true"));
        WebView web = webOf(page);
        ShadowWebView shadow = shadowOf(web);

        // A web link loads in the page with the referrer; another scheme goes to the system.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, URL + "?step=2"));
        assertEquals(URL + "?step=2", shadow.getLastLoadedUrl());
        assertEquals(URL, shadow.getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
        // A non-web scheme starts an ACTION_VIEW intent carrying the link unchanged.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // The user id changed: a page opened with whenLoginReloadPage loads again.
        EventBus.getDefault().post(new UserIdChangeEvent(1));
        // The reload goes to the opening URL, not to the "?step=2" page loaded just before.
        assertEquals(URL, shadow.getLastLoadedUrl());

        shadow.setCanGoBack(true);
        // While the WebView can go back, back steps back in its history and keeps the activity.
        // Once it cannot, back finishes the activity.
        page.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadow.setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void apkDownloadAsksFirstThenEnqueues() {
        WebActivity page = openUrl();
        String apk = "https://dl.flashlamp.test/files/app-v2.apk?x=1";
        // An apk mime type opens a confirmation dialog instead of downloading at once.
        shadowOf(webOf(page)).getDownloadListener().onDownloadStart(apk, "ua", null,
                "application/vnd.android.package-archive", 1024);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The prompt names the download's host and the last path segment, without the query.
        assertNotNull(findText(dialog.getWindow().getDecorView(),
                "该网页(dl.flashlamp.test)请求下载(app-v2.apk)Apk安装包，点击确认继续"));
        // Confirming closes the dialog and enqueues exactly one DownloadManager request for the
        // full url, query included.
        findText(dialog.getWindow().getDecorView(), "确认").performClick();
        assertFalse(dialog.isShowing());

        DownloadManager manager = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(Uri.parse(apk), shadowOf(shadowOf(manager).getRequest(0)).getUri());
    }

    /** A finger drag down by dy px from near the top of view. */
    private static void pull(View view, float dy) {
        // All three events share x = 50, so the drag is purely vertical: down at y = 10, then move
        // and up at 10 + dy.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50f, 10f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50f, 10f + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50f, 10f + dy, 0));
    }

    /**
     * Depth-first search returning the first TextView whose text equals the given string exactly,
     * or null. contentEquals also matches a styled CharSequence.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Only isForMainFrame varies between calls, and the WebView client checks it to tell a
     * main-frame error from a sub-resource one.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(URL);
            }

            @Override
            public boolean isForMainFrame() {
                return mainFrame;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    private static WebResourceError error() {
        // Fixed code and description. The tests only care that an error is reported and for which
        // frame.
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
    }
}
