/*
 * Page-load notifications: navigated URL, progress, completion and received title.
 */
package com.quavafen.web.scrollrefresh;

public interface WebViewListener {

    void onUrlLoading(String currUrl);

    void onProgressChanged(int newProgress);

    void onComplete();

    void onReceivedTitle(String title);
}
