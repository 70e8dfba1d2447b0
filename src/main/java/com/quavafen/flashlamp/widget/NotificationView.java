/*
 * Remote notification layout whose ll_flashlight view, when tapped, broadcasts the action
 * FLASHLAMP_CLICK_NOTIFICATION with CLICK_TYPE FLASHLIGHT to NotificationClickReceiver.
 */
package com.quavafen.flashlamp.widget;

import android.app.PendingIntent;
import android.content.Intent;
import android.widget.RemoteViews;

import com.blankj.utilcode.util.Utils;
import com.quavafen.flashlamp.R;
import com.quavafen.flashlamp.module.notify.NotificationClickReceiver;

public class NotificationView extends RemoteViews {

    public NotificationView(String packageName, int layoutId) {
        super(packageName, layoutId);

        setOnClickPendingIntent(R.id.ll_flashlight, createClickPendingIntent());
    }

    private PendingIntent createClickPendingIntent() {
        Intent intent = new Intent();
        intent.setClass(Utils.getApp(), NotificationClickReceiver.class);
        intent.setAction("FLASHLAMP_CLICK_NOTIFICATION");
        intent.putExtra("CLICK_TYPE","FLASHLIGHT");
        // Request code 0 with FLAG_UPDATE_CURRENT means a matching existing PendingIntent is
        // reused and its extras are replaced by these.
        return PendingIntent.getBroadcast(Utils.getApp(),0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
