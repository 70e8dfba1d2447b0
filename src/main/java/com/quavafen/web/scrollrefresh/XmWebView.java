/*
 * Wraps a pull-to-refresh WebView with loading and error views and loads pages in one of four
 * ways: a plain GET, a GET with headers, a JS-bridge load or a POST. It shows either the page or
 * the error view once progress reaches 100, or when a 30-second timeout fires. loadPage starts
 * each load from the app: it resets the shared flags errorOccurred, timedOut, pageFinished and
 * loadSucceeded, shows the loading view and arms the timeout, and the chrome and view clients
 * update those same flags as the load runs. After inflation, setupJsInterface or
 * setupDefaultJsInterface must run first, because loadPage does nothing without a JS interface and
 * onResume and onNotifyWeb read it. EventBus events reload the page on a user change and pass web
 * messages to it, and destroy tears everything down.
 */
package com.quavafen.web.scrollrefresh;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.quavafen.base.AppContext;
import com.quavafen.base.R;
import com.quavafen.base.test.DebugMode;
import com.quavafen.base.utils.LogUtil;
import com.quavafen.web.view.WebErrorView;
import com.quavafen.web.view.WebPageLoading;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xmiles.sceneadsdk.adcore.ad.view.CommonConfirmDialog;
import com.xmiles.sceneadsdk.adcore.base.views.DayRewardExitTipDialog;
import com.xmiles.sceneadsdk.adcore.base.views.DayRewardFloatView;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;
import com.xmiles.sceneadsdk.adcore.web.WebFileChooser;
import com.xmiles.sceneadsdk.base.beans.AdModuleExcitationBean;
import com.xmiles.sceneadsdk.base.common.EventBusHelper;
import com.xmiles.sceneadsdk.base.net.NetHeaderHelper;
import com.xmiles.sceneadsdk.base.utils.device.Machine;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import unnamed.UserIdChangeEvent;
import unnamed.WebMessage;
import unnamed.WebMessageEvent;
import unnamed.WebNotifyEvent;
import unnamed.WebViewUtils;

/**
 * Acts as its own WebViewHost for the JS interface when no other host is given. It is also the
 * file-chooser listener of its chrome client and passes those requests on to fileChooserCallback.
 */
public class XmWebView extends RelativeLayout implements WebViewHost, WebLifecycle, FileChooserChromeClient.FileChooserListener {

    /*=================================================================================================================
     * properties
     *---------------------------------------------------------------------------------------------------------------*/

    protected PullToRefreshWebView refreshLayout;
    /**
     * Taken from refreshLayout in setupWebView and set to null by destroy; the methods that check
     * it then do nothing.
     */
    protected ScrollWebView webView;
    protected WebPageLoading loadingView;
    protected WebErrorView errorView;
    ViewGroup nativeAdGroup;
    protected BaseJsInterface jsInterface;


    /**
     * Main-looper handler created in initHelpers; here it runs timeoutRunnable, and destroy clears
     * its queue.
     */
    protected Handler handler;
    protected Runnable timeoutRunnable;
    /**
     * 30 * 1000 = 30000 ms between loadPage arming the timeout and the error view appearing if
     * progress never reaches 100.
     */
    protected final long timeoutMillis = 30* 1000;
    /** 加载页面出错. */
    protected boolean errorOccurred = false;
    /** 加载超时. */
    protected boolean timedOut = false;

    protected String url;
    /** The body of a page loaded with postUrl; null for the other loads. */
    private byte[] postBody;
    /**
     * needReload gates the reload on a user change. loadSucceeded is set when a load reaches 100
     * without an error. showAdHeader decides whether adHead and phead go into the request data.
     */
    protected boolean needReload, loadSucceeded = false, showAdHeader = true;
    /**
     * useJsBridge picks loadUrlWithData over a plain loadUrl. pageFinished marks that the 100%
     * progress callback of the current load has been handled, so later 100 callbacks take the
     * other branch.
     */
    private boolean useJsBridge = true, pageFinished = false;

    protected boolean debugMode = DebugMode.isDebug();

    private DayRewardFloatView dayRewardFloatView;
    /**
     * When false, onPause and onResume skip calling the page's JavaScript hooks.
     */
    protected boolean reloadOnResume = true;

    protected final String tag = getClass().getSimpleName();

    private long lastLoadTime;
    private boolean completeReported = false;
    private boolean pageLoaded = false;

    private ViewGroup adContainer;

    private WebFileChooser.Callback fileChooserCallback;
    private ScrollWebView.ScrollListener scrollListener;

    private String extraParams;

    private LoadedListener loadedListener;

    /**
     * Off by default, so onBackPress returns false until the page or host enables it.
     */
    private boolean backPressEnabled;

    private boolean messagesEnabled = true;

    /**
     * True only after a WebNotifyEvent whose key equals this view's web key, and web messages are
     * forwarded only while it is true. Pausing keeps it: the page behind an ad screen it opened
     * still gets that screen's messages, until another page resumes.
     */
    private boolean sameUser = false;

    /**
     * Called from finishLoad, which runs both when a load starts and when it reaches 100 percent.
     */
    private CompleteListener completeListener;

    private WebViewListener webViewListener;

    /*=================================================================================================================
     * constructors
     *---------------------------------------------------------------------------------------------------------------*/
    public XmWebView(Context context) {
        super(context);
    }

    public XmWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs once the XML children exist, so findViews can look them up. initHelpers comes after it,
     * so the timeout can only be armed once inflation is done.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        EventBusHelper.register(this);
        findViews();
        initHelpers();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyWeb(WebNotifyEvent event) {
        if(event != null){
            Log.d(tag, "onNotifyWeb: " + event.getWebKey());
            // Calls equals on this view's key, so jsInterface must already be set up; an event
            // with a null key gives false.
            sameUser = jsInterface.getWebKey().equals(event.getWebKey());
        }else{
            sameUser = false;
        }
    }

    @Override
    public void onPause() {
        if(reloadOnResume) {
            WebViewUtils.evaluateJs(webView, "javascript:onPause()");
        }
    }

    @Override
    public void onResume() {
        // Marks this view's key as the current one on every resume, whatever reloadOnResume is set
        // to; this needs jsInterface to be set up.
        WebViewUtils.setCurrentWebKey(jsInterface.getWebKey());
        if(reloadOnResume) {
            WebViewUtils.evaluateJs(webView, "javascript:onResume()");
        }
    }

    /**
     * Returns true only when enabled, and then passes the press to the page's onBackPressed
     * function instead of letting the caller navigate.
     */
    @Override
    public boolean onBackPress() {
        if(backPressEnabled){
            WebViewUtils.evaluateJs(webView, "javascript:onBackPressed()");
        }
        return backPressEnabled;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUserIdChangeEvent(UserIdChangeEvent event) {
        if (event != null && webView != null) {
            // Only a what code of 1 with needReload set reruns the full load; other codes, or
            // needReload false, are ignored.
            if (event.getWhat() == 1) {
                if(needReload){
                    loadPage();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebMessageEvent(WebMessageEvent event) {
        // Needs sameUser and messagesEnabled, then a what code of 0; the key and the content are
        // passed as arguments to the page's onNotifyWebMessage function.
        if(sameUser && messagesEnabled){
            if (event != null && webView != null && event.getWhat() == 0) {
                WebMessage data = event.getData();
                LogUtil.log(tag,data.getKey()+"onWebMessageEvent: " + data.getContent());
                WebViewUtils.evaluateJs(webView, WebViewUtils.buildJsCall("javascript:onNotifyWebMessage()",data.getKey(),data.getContent()));
            }
        }
    }

    @Override
    public ViewGroup getAdContainer() {
        return adContainer;
    }

    @Override
    public void showExitTip(AdModuleExcitationBean excitationBean) {
        // A null bean shows nothing; the dialog uses getActivity as its context.
        if (excitationBean != null) {
            new DayRewardExitTipDialog(getActivity()).show(excitationBean);
        }
    }

    @Override
    public void onFileChooserAccept(ValueCallback<Uri> uriValueCallback, String acceptType) {
        // Both file-chooser paths are ignored while no fileChooserCallback is set, and destroy
        // clears it.
        if (fileChooserCallback != null) {
            fileChooserCallback.chooseFile(uriValueCallback, acceptType);
        }
    }

    @Override
    public void onFileChooser(ValueCallback<Uri[]> filePathCallback) {
        if (fileChooserCallback != null) {
            fileChooserCallback.chooseFiles(filePathCallback);
        }
    }

    public void setFileChooserCallback(WebFileChooser.Callback callback) {
        this.fileChooserCallback = callback;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebViewListener(WebViewListener webViewListener) {
        this.webViewListener = webViewListener;
    }

    public void addJsObject(Object object) {
        webView.addJsObject(object);
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    /**
     * Tears down in order: it stops the refresh, destroys the web view, then the JS interface, the
     * views and the listeners. Clearing the handler queue keeps a pending timeout from touching
     * the views afterwards, and unregistering ends EventBus delivery. Afterwards loadPage only
     * resets flags, because webView and jsInterface are null.
     */
    public void destroy() {
        if (refreshLayout != null) {
            refreshLayout.stopRefreshing();
            refreshLayout.clearAnimation();
            refreshLayout = null;
        }

        if (webView != null) {
            WebViewUtils.destroyWebView(webView);
            webView = null;
        }

        if (jsInterface != null) {
            jsInterface.destroy();
            jsInterface = null;
        }

        if (loadingView != null) {
            loadingView.clearAnimation();
            loadingView = null;
        }

        if (errorView != null) {
            errorView.setRefreshListener(null);
            errorView = null;
        }

        if (webViewListener != null){
            webViewListener = null;
        }

        setLoadedListener(null);
        setFileChooserCallback(null);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        timeoutRunnable = null;

        EventBusHelper.unregister(this);
    }

    public String getUrl() {
        return url;
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    /**
     * Loads without the JS bridge and sends headers only when the request data is non-empty.
     * extraParams from an earlier loadUrlWithParams call is kept and still merged into that data.
     */
    public void loadUrl(String url, boolean showAdHeader) {
        useJsBridge = false;
        this.url = url;
        // Clearing the body keeps loadPage from posting the body of an earlier postUrl call to
        // this URL.
        this.postBody = null;
        this.showAdHeader = showAdHeader;
        loadPage();
    }

    /**
     * Goes through WebViewUtils.loadUrlWithData, which gets the ad headers (when showAdHeader is
     * set) merged with the JSON in params.
     */
    public void loadUrlWithParams(String url, String params, boolean showAdHeader) {
        this.url = url;
        this.postBody = null;
        this.useJsBridge = true;
        this.showAdHeader = showAdHeader;
        this.extraParams = params;
        loadPage();
    }

    /**
     * Posts body to url, with neither the JS bridge nor headers. Loading again (retry, pull after
     * an error) posts the same body again.
     */
    public void postUrl(String url, byte[] body) {
        // Leaves useJsBridge and showAdHeader untouched; loadPage checks postBody first, so they
        // have no effect while a body is set.
        this.url = url;
        this.postBody = body;
        loadPage();
    }

    /**
     * Does a full reload only while errorOccurred is true; otherwise the page's own refresh
     * function decides what to update. errorOccurred stays true after a timeout, but the 100%
     * progress error path resets it after showing the error view.
     */
    public void refreshPage() {
        if(webView != null) {
            if (errorOccurred) {
                //处理网页加载出错，需要重新加载页面
                loadPage();
            } else {
                //使用js控制刷新的内容
                WebViewUtils.evaluateJs(webView, "javascript:refresh()");
            }
        }
    }

    public void reload() {
        if (webView != null) {
            // Reloads through the WebView itself and bypasses loadPage, so the loading view, flags
            // and timeout are not reset.
            webView.reload();
        }
    }

    @Override
    public void setBackPressEnabled(boolean enabled) {
        this.backPressEnabled = enabled;
    }

    @Override
    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }

    @Override
    public void setReloadOnResume(boolean reloadOnResume){
        this.reloadOnResume = reloadOnResume;
    }

    /**
     * Kept in a field so that setupWebView applies it too, and applied at once when the web view
     * already exists.
     */
    public void setScrollListener(ScrollWebView.ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
        if (webView != null) {
            webView.setScrollListener(scrollListener);
        }
    }

    @Override
    public void close() {
        // Does nothing when the context is not an Activity.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void createHandler() {
        // Uses the main looper so the timeout runs on the UI thread and can change view
        // visibility.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * On timeout it marks both timedOut and errorOccurred. A late 100% progress callback of that
     * load sees timedOut and returns early, so the error view stays; the next loadPage clears it.
     */
    protected void createTimeoutTask(){
        // 30秒后超时
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                timedOut = true;
                errorOccurred = true;
                if(refreshLayout != null){
                    refreshLayout.stopRefreshing();
                }
                // The refresh layout stays visible here, and because errorOccurred is true, a pull
                // then runs loadPage.
                hideWebView();
                hideLoading();
                showErrorView();
            }
        };
    }

    @Override
    public void hideLoading() {
        if (loadingView != null && loadingView.getVisibility() != GONE) {
            loadingView.setVisibility(GONE);
        }
    }

    protected void hideRefreshLayout(){
        if (refreshLayout != null && refreshLayout.getVisibility() != GONE) {
            refreshLayout.setVisibility(GONE);
        }
    }

    protected void showRefreshLayout(){
        if (refreshLayout != null && refreshLayout.getVisibility() != VISIBLE) {
            refreshLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Looks up fixed child ids, so the inflated layout must contain all of them; load-more and
     * pull-to-refresh start disabled. setupWebView runs last because it needs refreshLayout.
     */
    protected void findViews() {
        errorView = findViewById(R.id.no_data_view);
        // Tapping retry on the error view runs a full loadPage.
        errorView.setRefreshListener(this::onRetryClick);
        loadingView = findViewById(R.id.page_loading);
        refreshLayout =  findViewById(R.id.share_order_webView);
        refreshLayout.setEnableLoadMore(false);
        setRefreshEnabled(false);
        adContainer = findViewById(R.id.fl_ad_container);
        setupWebView();
    }

    /**
     * Installs the chrome client, view client, download listener, scroll listener and refresh
     * listener on the web view inside refreshLayout.
     */
    protected void setupWebView() {
        webView = refreshLayout.getWebView();
        webView.setOverScrollMode(OVER_SCROLL_NEVER);
        WebViewUtils.initWebView(getContext(), webView, debugMode);

        webView.setWebChromeClient(new FileChooserChromeClient(this) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // Progress below 100, and any callback after this load's 100 was handled, only
                // checks the network; being offline marks the load as failed, and the 100 callback
                // then shows that. Example: 30 runs the check, the first 100 finishes the load,
                // and a second 100 runs the check only.
                if (pageFinished || newProgress < 100) {
                    if (!Machine.isNetworkOK(getContext())) {
                        errorOccurred = true;
                    }
                } else {
                    if (loadedListener != null) {
                        loadedListener.onLoaded();
                    }
                    // Stops the refresh spinner and fires completeListener even when this load had
                    // already timed out.
                    finishLoad();

                    // This early return also skips passing the progress value to webViewListener
                    // below.
                    if (timedOut) {
                        timedOut = false;
                        return;
                    }

                    // Set before the UI switch, so repeated 100 callbacks take the first branch.
                    pageFinished = true;

                    if(!errorOccurred){
                        loadSucceeded = true;
                        hideLoading();
                        hideErrorView();
                        showWebView();
                        showRefreshLayout();

                    }else{
                        // The refresh layout is hidden as well, so only the error view's retry can
                        // reload. errorOccurred is reset, so a later refreshPage calls the page's
                        // refresh function instead of reloading.
                        showErrorView();
                        hideLoading();
                        hideWebView();
                        hideRefreshLayout();
                        errorOccurred = false;
                    }

                    // The load has ended, so the pending timeout is cancelled.
                    if(handler != null && timeoutRunnable != null){
                        handler.removeCallbacks(timeoutRunnable);
                    }

                    if(webViewListener != null){
                        webViewListener.onComplete();
                    }

                    if(!completeReported){
                        completeReported = true;
                    }
                }

                // Every progress value reaches the listener except the 100 of a timed-out load.
                if (webViewListener != null){
                    webViewListener.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (webViewListener != null) {
                    webViewListener.onReceivedTitle(title);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onPageLoadResult(view, true);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each navigation starts with clean flags, so an error only counts if it arrives
                // after this callback.
                errorOccurred = false;
                loadSucceeded = false;
                pageFinished = false;
                LogUtil.log(tag, "onPageStarted");
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures mark the page as failed; a failed image or script still
                // lets the page show.
                if (request.isForMainFrame()) {
                    errorOccurred = true;
                    com.quavafen.base.utils.LogUtil.log(tag, "onReceivedError=");
                }
                onPageLoadResult(view, false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From API 23 the request-based overload above marks errors, so this one marks
                // them only on older devices.
                if (Build.VERSION.SDK_INT < 23) {
                    errorOccurred = true;
                    LogUtil.log(tag, "onReceivedError=");
                }
                onPageLoadResult(view, false);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the request rather than letting it proceed.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links the page navigates to are loaded here with the current page as Referer,
                // unless handleSpecialUrl takes them. Returning true in every case stops the
                // WebView from loading the URL itself. Unlike loadPage, this shows no loading view
                // and arms no timeout.
                if (!WebViewUtils.handleSpecialUrl(getContext(), url)) {
                    loadSucceeded = false;
                    errorOccurred = false;

                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", view.getUrl());
                    view.loadUrl(url, extraHeaders);

                    completeReported = false;
                    pageLoaded = false;
                    pageFinished = false;

                    lastLoadTime = System.currentTimeMillis();

                    //通知外部页面的URL加载事件
                    if (webViewListener != null){
                        webViewListener.onUrlLoading(url);
                    }
                }

                return true;
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                final CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog(getActivity());
                String appName = "";
                if(url != null){
                    String[] appNames = url.split("\\/");
                    for (String name : appNames) {
                        if (!TextUtils.isEmpty(name)&&name.contains(".apk")){
                            appName = name.substring(0, name.indexOf(".apk") + 4);
                            break;
                        }
                    }
                }

                if (TextUtils.isEmpty(appName)) {
                    if (!TextUtils.isEmpty(contentDisposition)){
                        // Falls back to the text after filename= in the header, where index + 9
                        // skips those nine characters; for example, attachment; filename=a.apk
                        // gives a.apk, and any quotes or trailing parameters are kept.
                        int index = contentDisposition.indexOf("filename=");
                        if(index >= 0){
                            appName = contentDisposition.substring(index + 9);
                        }
                    }
                }

                try{
                    // Percent-escapes are decoded and + becomes a space; if decoding fails, the
                    // name stays as it was found.
                    appName = URLDecoder.decode(appName,"UTF-8");
                }
                catch (Exception e){
                }

                String host = "";
                if (url != null) {
                    // getHost can return null for a URL without a host, and String.format then
                    // prints it as null.
                    host = Uri.parse(url).getHost();
                }


                commonConfirmDialog.setTitleText("提示");
                // The app name is inserted in parentheses only when one was found; otherwise
                // nothing is inserted.
                commonConfirmDialog.setContentText(String.format("该网页(%1$s)请求下载%2$sApk安装包，点击确认继续", host, TextUtils.isEmpty(appName)? "" : "(" + appName + ")"));
                commonConfirmDialog.setCancelText("取消");
                commonConfirmDialog.setConfirmText("确认");
                final String finalAppName = appName;
                commonConfirmDialog.setCallback(new CommonConfirmDialog.Callback(){

                    @Override
                    public void onConfirm() {
                        try{
                            // Download failures are swallowed, and the dialog closes either way.
                            jsInterface.downloadFile(finalAppName, url);
                        }
                        catch (Exception e){
                        }
                        commonConfirmDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        commonConfirmDialog.dismiss();
                    }
                });
                commonConfirmDialog.show();

            }
        });



        // Applies a listener that was set before the web view existed.
        webView.setScrollListener(scrollListener);

        // A pull-to-refresh goes through refreshPage, so after an error it becomes a full reload.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if(webView != null) {
                    refreshPage();
                }
            }
        });
    }

    private void onPageLoadResult(WebView view, boolean succeed) {
        // Marks that a finish or error callback arrived for the current load; loadPage and
        // shouldOverrideUrlLoading reset it.
        if (!pageLoaded) {
            pageLoaded = true;
        }
    }

    private void onRetryClick(View view) {
        loadPage();
    }

    public void setupDefaultJsInterface() {
        setupJsInterface(null);
    }

    /**
     * Needs the web view from inflation, and a null host makes this view the host. The app-wide JS
     * object from AppContext, if there is one, is added after the interface. This must run before
     * loadPage, onResume and onNotifyWeb, which all use jsInterface.
     */
    public void setupJsInterface(WebViewHost host) {
        if(webView == null){
            return;
        }
        if (host == null) {
            jsInterface = new BaseJsInterface(getContext(), webView, this);

        } else {
            jsInterface = new BaseJsInterface(getContext(), webView, host);
        }
        webView.setJsInterface(jsInterface);

        Object object = AppContext.getInstance().getJsObject();
        if (object != null) {
            webView.addJsObject(object);
        }
    }

    protected void hideWebView(){
        if (webView != null && webView.getVisibility() != GONE) {
            webView.setVisibility(GONE);
        }
    }

    protected void hideErrorView() {
        if (errorView != null && errorView.getVisibility() != GONE) {
            errorView.setVisibility(GONE);
        }
    }

    protected void loadPage() {
        // The per-load flags are reset first, even when nothing can load; everything else needs
        // both the web view and the JS interface.
        completeReported = false;
        pageLoaded = false;
        pageFinished = false;

        lastLoadTime = System.currentTimeMillis();

        if (webView != null && jsInterface != null) {
            loadSucceeded = false;
            errorOccurred = false;
            timedOut = false;

            showLoading();
            // Stops a running pull-to-refresh spinner and fires completeListener at the start of
            // each load.
            finishLoad();
            hideErrorView();
            hideWebView();

            if (handler != null) {
                // Removing before posting keeps only one timeout pending, so the 30 s count
                // restarts from this load.
                if (timeoutRunnable != null) {
                    handler.removeCallbacks(timeoutRunnable);
                    handler.postDelayed(timeoutRunnable, timeoutMillis);
                }
            }

            Map<String, String> header = new HashMap<>();

            try {
                JSONObject data = new JSONObject();
                // The same two values go into the JSON for the bridge and, as strings, into the
                // header map for the GET with headers.
                if (showAdHeader) {
                    data.put("adHead", NetHeaderHelper.getAdHead(getContext()));
                    header.put("adHead",NetHeaderHelper.getAdHead(getContext()).toString());
                    data.put("phead", SceneAdSdk.getRequestHeader());
                    header.put("phead",SceneAdSdk.getRequestHeader().toString());
                }

                // Keys from extraParams overwrite keys of the same name. Invalid JSON throws into
                // the catch below, so nothing loads and the armed timeout later shows the error
                // view.
                if (extraParams != null && !TextUtils.isEmpty(extraParams)) {
                    JSONObject extras = new JSONObject(extraParams);
                    Iterator<String> iterator = extras.keys();
                    while (iterator.hasNext()){
                        String key = iterator.next();
                        data.put(key, extras.get(key));
                    }
                }

                // A post body wins first, then the JS bridge, then a plain GET or a GET with
                // headers.
                if (postBody != null) {
                    webView.postUrl(url, postBody);
                } else if (useJsBridge) {
                    WebViewUtils.loadUrlWithData(webView, url, data);
                } else {
                    String headJsonString = data.toString();
                    // Headers are sent only when data has content. For example, with showAdHeader
                    // false and no extras, data is {} and a plain load runs; with only extras,
                    // data is non-empty but the header map is empty.
                    if(TextUtils.isEmpty(headJsonString) || headJsonString.equals("{}")){
                        webView.loadUrl(url);
                    }
                    else {
                        webView.loadUrl(url, header);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    protected void showWebView(){
        if (webView != null && webView.getVisibility() != VISIBLE) {
            webView.setVisibility(VISIBLE);
        }
    }

    protected void showErrorView() {
        if (errorView != null && errorView.getVisibility() != VISIBLE) {
            errorView.setVisibility(VISIBLE);
        }
    }

    public void setLoadedListener(LoadedListener loadedListener) {
        this.loadedListener = loadedListener;
    }

    private void initHelpers() {
        createHandler();
        createTimeoutTask();
    }

    public void setCompleteListener(CompleteListener listener) {
        this.completeListener = listener;
    }

    @Override
    public void finishLoad(){

        //下拉刷新加载完成.
        if(refreshLayout != null){
            refreshLayout.stopRefreshing();
        }

        if(completeListener != null){
            completeListener.onComplete();
        }
    }

    @Override
    public void onProgress(int progress) {

    }

    /**
     * Turns pull-to-refresh on or off; findViews starts it off.
     */
    @Override
    public void setRefreshEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(enabled);
        }
    }

    @Override
    public void finishRefresh() {
        if (refreshLayout != null) {
            // Ends the refresh animation through the layout and, unlike finishLoad, does not call
            // completeListener.
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void retry() {
        loadPage();
    }

    @Override
    public void showLoading() {
        if (loadingView != null && loadingView.getVisibility() != VISIBLE) {
            loadingView.setVisibility(VISIBLE);
        }
    }

    @Override
    public ViewGroup getNativeAdGroup() {
        // Looked up on the first request and cached.
        if (nativeAdGroup == null) {
            nativeAdGroup = findViewById(R.id.native_ad_group);
        }
        return nativeAdGroup;
    }

    @Override
    public void showDayReward(AdModuleExcitationBean excitationBean) {
        if (dayRewardFloatView == null) {
            // The stub is inflated once and the float view is kept, since a ViewStub can only be
            // inflated once; each call collapses the view and sets the new data.
            dayRewardFloatView = (DayRewardFloatView) ((ViewStub) findViewById(R.id.day_reward_container)).inflate();
        }

        dayRewardFloatView.setExpanded(false);
        dayRewardFloatView.setData(excitationBean);
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public Activity getActivity() {
        Context context = getContext();
        // Returns null when the view's context is not an Activity, for example a wrapped context;
        // close and the dialogs depend on this.
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    public interface LoadedListener {
        void onLoaded();
    }

    public interface CompleteListener {
        void onComplete();
    }

    @Override
    public void showLoadingDialog() {
    }

    @Override
    public void hideLoadingDialog() {
    }

    protected JSONObject getExtraJson(){
        return null;
    }
}
