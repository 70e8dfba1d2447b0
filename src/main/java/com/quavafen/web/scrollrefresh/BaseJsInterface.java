/*
 * Bridges page JavaScript to the native host. Every @JavascriptInterface method posts its work
 * through runOnHost, which drops it once destroy has cleared the host or while the host activity
 * is finishing. launch loads the module protocol handlers once per process, then tries the module
 * dispatcher and falls back to the built-in one. destroy removes pending posts and clears every
 * reference, so later calls do nothing. downloadFile has no @JavascriptInterface, is not reachable
 * from the page, and runs on the caller's thread.
 */
package com.quavafen.web.scrollrefresh;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;

import java.util.UUID;

/**
 * The page's bridge (JS name "android"): its methods run on the main thread and act on the
 * WebViewHost. launch(json) offers a protocol to the module handlers first, then to the built-in
 * chain.
 */
public class BaseJsInterface {

    /**
     * Static, so the handler scan runs once per process however many bridges exist; it is only
     * read and written inside tasks run on the main thread.
     */
    private static boolean handlersLoaded;

    /**
     * Random for each instance, so two bridges showing the same page still get different keys.
     */
    private final String webKey = UUID.randomUUID().toString();
    /**
     * Bound to the main looper, so posted tasks run on the UI thread whichever thread posts them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private WebView webView;
    private WebViewHost host;

    public BaseJsInterface(Context context, WebView webView, WebViewHost host) {
        this.context = context;
        this.webView = webView;
        this.host = host;
    }

    /**
     * A key unique to this bridge, used to tell whether its page is the one in front.
     */
    public String getWebKey() {
        return webKey;
    }

    public void destroy() {
        // Removing every callback drops page calls that are queued but have not run yet.
        mainHandler.removeCallbacksAndMessages(null);
        context = null;
        webView = null;
        host = null;
    }

    /**
     * Downloads url into the app's download folder; an empty fileName is guessed from the URL.
     */
    public void downloadFile(String fileName, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // guessFileName, given no content disposition or MIME type, takes the name from the URL
        // path, so ".../files/app.apk" gives "app.apk".
        String name = TextUtils.isEmpty(fileName) ? URLUtil.guessFileName(url, null, null) : fileName;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(name);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The destination is the app-specific external downloads folder.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // getSystemService can return null, and then nothing is enqueued.
        if (manager != null) {
            manager.enqueue(request);
        }
    }

    /**
     * Hands a protocol JSON ({"type":…,"param":{…}}) to the module dispatcher and, when no module
     * handler takes it, to the built-in chain.
     */
    @JavascriptInterface
    public void launch(final String protocol) {
        runOnHost(() -> {
            // The host's activity is preferred, so the screens that are started get an activity
            // context; the stored context is used when the host has no activity.
            Context launchContext = host != null && host.getActivity() != null ? host.getActivity() : context;
            if (launchContext == null) {
                return;
            }
            if (!handlersLoaded) {
                // The flag is set before loading, so a load that throws is not tried again on
                // later calls.
                handlersLoaded = true;
                com.quavafen.web.protocol.ProtocolDispatcher.loadHandlers(launchContext.getApplicationContext());
            }
            // A new module dispatcher is made for each call; the built-in dispatcher is called
            // statically and gets the protocol only when no module handler took it.
            if (!new com.quavafen.web.protocol.ProtocolDispatcher().launch(launchContext, protocol)) {
                com.quavafen.web.handle.ProtocolDispatcher.launch(launchContext, protocol);
            }
        });
    }

    @JavascriptInterface
    public void close() {
        // host is read inside the posted task, after runOnHost has checked it for null on the same
        // main-thread pass.
        runOnHost(() -> host.close());
    }

    @JavascriptInterface
    public void finishLoad() {
        runOnHost(() -> host.finishLoad());
    }

    @JavascriptInterface
    public void finishRefresh() {
        runOnHost(() -> host.finishRefresh());
    }

    @JavascriptInterface
    public void setRefreshEnabled(final boolean enabled) {
        runOnHost(() -> host.setRefreshEnabled(enabled));
    }

    @JavascriptInterface
    public void setReloadOnResume(final boolean reloadOnResume) {
        runOnHost(() -> host.setReloadOnResume(reloadOnResume));
    }

    @JavascriptInterface
    public void setNeedReload(final boolean needReload) {
        runOnHost(() -> host.setNeedReload(needReload));
    }

    @JavascriptInterface
    public void setBackPressEnabled(final boolean enabled) {
        runOnHost(() -> host.setBackPressEnabled(enabled));
    }

    @JavascriptInterface
    public void retry() {
        runOnHost(() -> host.retry());
    }

    @JavascriptInterface
    public void showLoading() {
        runOnHost(() -> host.showLoading());
    }

    @JavascriptInterface
    public void hideLoading() {
        runOnHost(() -> host.hideLoading());
    }

    @JavascriptInterface
    public void onProgress(final int value) {
        // The value goes to the host unchanged, with no range check.
        runOnHost(() -> host.onProgress(value));
    }

    @JavascriptInterface
    public void showMessage(final String message) {
        runOnHost(() -> host.showMessage(message));
    }

    /**
     * Runs the task on the main thread while this bridge still has its host; page calls arrive on
     * a background thread.
     */
    private void runOnHost(final Runnable task) {
        // Every page call is posted rather than run inline, because WebView calls
        // JavascriptInterface methods on a background thread.
        mainHandler.post(() -> {
            if (host == null) {
                return;
            }
            Activity activity = host.getActivity();
            // Tasks for a finishing activity are skipped, while a host without an activity still
            // runs them.
            if (activity != null && activity.isFinishing()) {
                return;
            }
            task.run();
        });
    }
}
