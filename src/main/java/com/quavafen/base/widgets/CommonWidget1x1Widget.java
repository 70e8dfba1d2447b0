/*
 * Fills a 1x1 home-screen widget with the app shortcut icon, and a tap opens the main activity.
 * When the first instance is added it logs an event and sets a preference flag, and when the last
 * one is removed it logs an event.
 */
package com.quavafen.base.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.quavafen.base.AppContext;
import com.quavafen.base.R;
import com.quavafen.base.utils.PreferenceUtils;

import unnamed.LogHelper;

/**
 * 描述：1x1大小的小组件
 */
public class CommonWidget1x1Widget extends BaseAppWidgetProvider {

    private static final int REQUEST_CODE = 1001;

    /**
     * Cached on the provider object, so repeated onUpdate calls on the same instance reuse one
     * RemoteViews.
     */
    private RemoteViews remoteViews;


    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        LogHelper.logEvent("移除widget", "");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        LogHelper.logEvent("添加widget成功", "");
        // onEnabled runs when the first widget of this provider is placed, so the flag is set from
        // that point on.
        PreferenceUtils.putBoolean("KEY_HAD_SHOW_SHORTCUT_SET",true);
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        if (appWidgetManager == null) {
            appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        }
        if (remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_common_1x1);
        }

        remoteViews.setImageViewResource(R.id.widget_iv_icon, R.drawable.app_shortcut_icon);

        // A fixed request code with FLAG_UPDATE_CURRENT means each update reuses one PendingIntent
        // and refreshes its intent.
        PendingIntent pendingIntent = BaseAppWidgetProvider.buildPendingIntent(
                context, REQUEST_CODE,
                new Intent(context, AppContext.getInstance().getMainActivityClass()),
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_root, pendingIntent);


        ComponentName componentNameCommon = new ComponentName(context, CommonWidget1x1Widget.class);
        // Updates by ComponentName rather than by appWidgetIds, so every placed copy of this
        // widget gets the same views.
        appWidgetManager.updateAppWidget(componentNameCommon, remoteViews);

    }

}
