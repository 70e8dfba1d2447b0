/*
 * Wraps small platform calls used by the screens. fitStatusBar combines the window's layout flags
 * with a fake status bar view sized by getStatusBarHeight, so the view it gets must already have
 * layout params. copyToClipboard and getDeviceBrand stand alone.
 */
package com.quavafen.base.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

/**
 * Small UI helpers: clipboard, the fake status bar, the device brand.
 */
public final class AppUiUtils {
    private AppUiUtils() {
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service the copy is silently skipped.
        if (clipboard != null) {
            // The clip gets no label; only the text is stored.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /**
     * Lets the content draw under the status bar and gives the fake status bar view the status
     * bar's height, so the page's own top colour fills that area.
     */
    public static void fitStatusBar(Activity activity, View fakeStatusBar) {
        View decorView = activity.getWindow().getDecorView();
        // The new flags are OR-ed onto the current ones, so flags set earlier, such as the
        // light-status-bar flag, are kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (fakeStatusBar != null) {
            ViewGroup.LayoutParams params = fakeStatusBar.getLayoutParams();
            params.height = getStatusBarHeight(activity);
            fakeStatusBar.setLayoutParams(params);
        }
    }

    private static int getStatusBarHeight(Context context) {
        // The height comes from the platform's own dimen; when that is not found the id is 0 and
        // the fake bar collapses to height 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Build.BRAND as the system reports it, e.g. "OPPO".
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
