/*
 * Stateless static helpers that fit one WebView's life: settings through initWebView, navigation
 * through loadUrlWithData and handleSpecialUrl, page calls by building with buildJsCall and
 * running with evaluateJs, and tear-down through destroyWebView. Every helper that takes a view
 * returns early when the view is null. setCurrentWebKey touches no view; it only posts on the
 * default EventBus.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Helpers for the app's web views: set-up, JS calls, loading and tear-down.
 */
public final class WebViewUtils {

    private static final String JS_PREFIX = "javascript:";

    private WebViewUtils() {
    }

    /**
     * Runs a script in the page; a leading "javascript:" is dropped. Does nothing for a null view.
     */
    public static void evaluateJs(WebView webView, String js) {
        // A null or empty script is skipped too, so callers need no guard of their own.
        if (webView == null || TextUtils.isEmpty(js)) {
            return;
        }
        // Example: "javascript:f(1)" runs as "f(1)"; a script without the prefix runs unchanged.
        String script = js.startsWith(JS_PREFIX) ? js.substring(JS_PREFIX.length()) : js;
        // No result callback is passed, so any value the script returns is dropped.
        webView.evaluateJavascript(script, null);
    }

    /**
     * Builds a call of fn with the args as JS string literals:
     * buildJsCall("javascript:f()", "a", "{\"b\":1}") gives javascript:f("a","{\"b\":1}").
     */
    public static String buildJsCall(String fn, String... args) {
        // Only an exact trailing "()" is cut, so "javascript:f()" and "javascript:f" give the same
        // name.
        String name = fn.endsWith("()") ? fn.substring(0, fn.length() - 2) : fn;
        StringBuilder builder = new StringBuilder(name).append('(');
        // A null varargs array gives a call with no arguments, such as "f()".
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    builder.append(',');
                }
                // JSONObject.quote wraps each argument in double quotes and escapes quotes,
                // backslashes and control characters; a null element becomes an empty string
                // literal, not null.
                builder.append(JSONObject.quote(args[i] == null ? "" : args[i]));
            }
        }
        return builder.append(')').toString();
    }

    /**
     * Tells every web view, with a WebNotifyEvent, the key of the page now in front.
     */
    public static void setCurrentWebKey(String key) {
        // Delivery follows EventBus subscriber rules for WebNotifyEvent; this method has no
        // knowledge of which views listen.
        EventBus.getDefault().post(new WebNotifyEvent(key));
    }

    /**
     * Stops the view, detaches it from its parent and destroys it.
     */
    public static void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        // The order is stop, then detach, then destroy: a WebView should be out of the view tree
        // before destroy is called.
        webView.stopLoading();
        ViewParent parent = webView.getParent();
        // A view with no parent, or with a parent that is not a ViewGroup, skips the removal and
        // is still destroyed.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * Turns on JavaScript and DOM storage; remote debugging follows the debug flag.
     */
    public static void initWebView(Context context, WebView webView, boolean debug) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport together with overview mode lays a page out at its own viewport width
        // and then fits it to the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A fixed 100 percent text zoom keeps page text from following the system font size.
        settings.setTextZoom(100);
        // Compatibility mode lets an https page load some http subresources, such as images, as
        // the platform decides.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // This is a static, process-wide switch: the debug value of the last call applies to every
        // WebView in the app.
        WebView.setWebContentsDebuggingEnabled(debug);
    }

    /**
     * Hands a non-web URL (tel:, market:, intent: …) to the system and returns true; returns false
     * for http(s), file, about and javascript URLs, which the web view loads itself.
     */
    public static boolean handleSpecialUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        // A URL with no scheme, such as "page.html", is also left to the web view.
        if (scheme == null || scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")
                || scheme.equalsIgnoreCase("file") || scheme.equalsIgnoreCase("about")
                || scheme.equalsIgnoreCase("javascript")) {
            return false;
        }
        try {
            // intent: URLs are parsed into the intent they encode; every other scheme becomes a
            // plain VIEW of the URL, offered to the apps that handle that scheme.
            Intent intent = scheme.equalsIgnoreCase("intent")
                    ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The flag allows the start from a context that is not an activity, such as the
            // application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (URISyntaxException | ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Loads url and hands data to the page: each top-level key of data goes as a request header
     * with its value as text.
     */
    public static void loadUrlWithData(WebView webView, String url, JSONObject data) {
        if (webView == null) {
            return;
        }
        // Example: data {"uid":7,"vip":true} sends the headers uid: 7 and vip: true; a null data
        // loads the URL with no extra headers.
        Map<String, String> headers = new HashMap<>();
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Nested objects and arrays go as their JSON text, and a JSON null as the text
                // "null".
                headers.put(key, String.valueOf(data.opt(key)));
            }
        }
        webView.loadUrl(url, headers);
    }
}
