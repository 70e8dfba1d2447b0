/*
 * Exposes Java objects to page script under two fixed global names, one for the page's bridge
 * interface and one for an app-wide object. Callers hand objects in through the two setters. The
 * nested interface only declares the older hidden file-chooser callback signatures for a chrome
 * client to implement.
 */
package com.quavafen.web.scrollrefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * WebView that carries the page bridge: the BaseJsInterface under the JS name "android" and one
 * app-wide object under "app".
 */
public class BaseWebView extends WebView {

    public static final String JS_INTERFACE_NAME = "android";
    public static final String JS_OBJECT_NAME = "app";

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void setJsInterface(BaseJsInterface jsInterface) {
        // Only one object can hold this name, so a later call takes the place of the earlier one.
        addJavascriptInterface(jsInterface, JS_INTERFACE_NAME);
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJsObject(Object object) {
        addJavascriptInterface(object, JS_OBJECT_NAME);
    }

    /**
     * The hidden file-chooser callbacks of older WebChromeClient versions.
     */
    public interface FileChooserClient {
        void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType);

        void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture);
    }
}
