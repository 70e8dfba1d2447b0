/*
 * Pause, resume and back-press hooks; onBackPress reports whether the press was handled.
 */
package com.quavafen.web.scrollrefresh;

public interface WebLifecycle {

    void onPause();

    void onResume();

    boolean onBackPress();
}
