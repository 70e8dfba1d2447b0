/*
 * Gives the app's widget providers one helper for activity PendingIntents, so every widget's click
 * intent gets the immutability flag.
 */
package com.quavafen.base.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Base of the app's home-screen widgets.
 */
public abstract class BaseAppWidgetProvider extends AppWidgetProvider {

    /**
     * PendingIntent.getActivity with FLAG_IMMUTABLE added on API 23+ (required from API 31).
     */
    public static PendingIntent buildPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        // The caller's flags are kept and only FLAG_IMMUTABLE is added: FLAG_UPDATE_CURRENT
        // becomes FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE on API 23+ and stays as given below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
}
