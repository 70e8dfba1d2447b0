/*
 * Hosts one XmWebView page whose address, title bar and behaviour come from the starting intent's
 * extras. onCreate reads the extras, configures the view, sets up the JS bridge and then loads the
 * page by POST or GET. onResume, onPause and onDestroy forward to the view. Back is offered first
 * to the page, then to the web history, and only then to the activity.
 */
package com.quavafen.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quavafen.base.R;
import com.quavafen.web.scrollrefresh.XmWebView;

import java.nio.charset.StandardCharsets;

import unnamed.StatLogger;

/**
 * The common web page. It is started by the "webview" protocol (extras htmlUrl, title, withHead,
 * showTitle, usePost, postData, takeOverBackPressed, controlPageBack, callbackWhenResumAndPause,
 * whenLoginReloadPage) and by the route /web/CommonWebViewPage (extras html, title, pageViewLog,
 * appBarColor: a color resource id, 0 for the default).
 */
@Route(path = "/web/CommonWebViewPage")
public class WebActivity extends AppCompatActivity {

    private XmWebView xmWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        Intent intent = getIntent();

        // htmlUrl, the protocol extra, wins; html, the route extra, is read only when htmlUrl is
        // null or empty.
        String url = intent.getStringExtra("htmlUrl");
        if (TextUtils.isEmpty(url)) {
            url = intent.getStringExtra("html");
        }

        View titleBar = findViewById(R.id.web_title_bar);
        // The title bar is shown unless showTitle is explicitly false.
        titleBar.setVisibility(intent.getBooleanExtra("showTitle", true) ? View.VISIBLE : View.GONE);
        int appBarColor = intent.getIntExtra("appBarColor", 0);
        // A value of 0 keeps the layout's colour; any other value is resolved as a colour resource
        // id, so it must not be a raw colour value.
        if (appBarColor != 0) {
            titleBar.setBackgroundColor(ContextCompat.getColor(this, appBarColor));
        }
        ((TextView) findViewById(R.id.web_title)).setText(intent.getStringExtra("title"));
        // The title bar's back button runs the same chain as the system Back key.
        findViewById(R.id.web_back).setOnClickListener(v -> onBackPressed());

        String pageViewLog = intent.getStringExtra("pageViewLog");
        // A page-view event is logged only when a name is given.
        if (!TextUtils.isEmpty(pageViewLog)) {
            StatLogger.trackEvent(pageViewLog);
        }

        xmWebView = findViewById(R.id.xm_web_view);
        // Either protocol flag lets the page take over Back.
        xmWebView.setBackPressEnabled(intent.getBooleanExtra("takeOverBackPressed", false)
                || intent.getBooleanExtra("controlPageBack", false));
        // Defaults to true when the extra is absent.
        xmWebView.setReloadOnResume(intent.getBooleanExtra("callbackWhenResumAndPause", true));
        // This extra is a string: only "true", in any letter case, enables the reload, and null or
        // any other text gives false.
        xmWebView.setNeedReload(Boolean.parseBoolean(intent.getStringExtra("whenLoginReloadPage")));
        // The bridge must exist before the first load, or XmWebView loads nothing.
        xmWebView.setupJsInterface(null);

        String postData = intent.getStringExtra("postData");
        // A POST needs both usePost and non-empty postData; with usePost but no data, the page is
        // loaded by GET instead.
        if (intent.getBooleanExtra("usePost", false) && !TextUtils.isEmpty(postData)) {
            xmWebView.postUrl(url, postData.getBytes(StandardCharsets.UTF_8));
        } else {
            // withHead defaults to true when absent.
            xmWebView.loadUrl(url, intent.getBooleanExtra("withHead", true));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        xmWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        xmWebView.onPause();
    }

    @Override
    public void onBackPressed() {
        // The page may take over back; otherwise web history goes first.
        if (xmWebView.onBackPress()) {
            return;
        }
        if (xmWebView.canGoBack()) {
            xmWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the activity's own teardown runs.
        xmWebView.destroy();
        super.onDestroy();
    }
}
