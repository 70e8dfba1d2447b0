/*
 * Shows a toast on SongSdk's application context, so it does not depend on any activity being
 * alive.
 */
package cn.pelvolix.search.utils;

import android.widget.Toast;

import cn.pelvolix.search.SongSdk;

/**
 * Toasts on the app context. Call on the main thread.
 */
public class ToastUtils2 {

    public static void showToast(String text, int duration) {
        Toast.makeText(SongSdk.getApplication(), text, duration).show();
    }
}
