/*
 * Passes WebView file-chooser requests from both the current and the legacy openFileChooser
 * callbacks to a FileChooserListener that picks the files. The legacy overloads come from
 * BaseWebView.FileChooserClient, and both of them go to onFileChooserAccept; the capture argument
 * is dropped.
 */
package com.quavafen.web.scrollrefresh;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class FileChooserChromeClient extends WebChromeClient implements BaseWebView.FileChooserClient {

    private FileChooserListener listener;

    public FileChooserChromeClient(FileChooserListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        listener.onFileChooser(filePathCallback);
        // Returning true tells WebView that the app will answer filePathCallback itself.
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        listener.onFileChooserAccept(valueCallback, acceptType);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture){
        listener.onFileChooserAccept(valueCallback, acceptType);
    }

    public interface FileChooserListener{
        void onFileChooser(ValueCallback<Uri[]> filePathCallback);
        void onFileChooserAccept(ValueCallback<Uri> uriValueCallback, String acceptType);
    }
}
