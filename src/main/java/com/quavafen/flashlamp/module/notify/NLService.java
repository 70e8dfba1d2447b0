/*
 * Listens for posted system notifications and turns those from selected apps into flashlight
 * events. WeChat notifications send "wechat", and notifications from packages in NotifyWhitelist
 * send "notify". Any other package triggers nothing.
 */
package com.quavafen.flashlamp.module.notify;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.quavafen.flashlamp.module.home.NotifyWhitelist;

import unnamed.FlashlightController;

public class NLService extends NotificationListenerService {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // WeChat is checked first, so it reports "wechat" even if its package is also in the
        // whitelist.
        if (TextUtils.equals(WECHAT_PACKAGE, sbn.getPackageName())) {
            // 微信的通知
            FlashlightController.onNotificationEvent("wechat");
        } else if (NotifyWhitelist.getPackages().contains(sbn.getPackageName())) {
            // 在通知白名单中的应用
            FlashlightController.onNotificationEvent("notify");
        }

        // The super call comes after the event is dispatched, so it does not delay the flashlight
        // reaction.
        super.onNotificationPosted(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
    }
}
