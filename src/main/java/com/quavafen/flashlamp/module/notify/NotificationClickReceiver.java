/*
 * Handles notification click broadcasts. Every non-null intent collapses the notification shade.
 * Only the FLASHLIGHT click type then opens MainActivity on the flashlight tab, logs a click stat,
 * and posts a sticky ClickEvent that is removed 10 seconds later.
 */
package com.quavafen.flashlamp.module.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.Utils;
import com.quavafen.flashlamp.module.main.MainActivity;

import org.greenrobot.eventbus.EventBus;

import unnamed.ClickEvent;
import unnamed.DelayUtils;
import unnamed.StatLogger;
import unnamed.TabFragmentFactory;

public class NotificationClickReceiver extends BroadcastReceiver {

    // 点击通知的Action：FLASHLAMP_CLICK_NOTIFICATION
    public static final String ACTION_CLICK_NOTIFICATION = "FLASHLAMP_CLICK_NOTIFICATION";

    // 点击类型
    public static final String EXTRA_CLICK_TYPE = "CLICK_TYPE";


    public interface ClickType {
        // 点击通知后打开主页面
        String TYPE_MAIN = "MAIN";

        // 点击通知后打开手电筒
        String TYPE_FLASHLIGHT = "FLASHLIGHT";
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent returns before the shade is collapsed, so in that case nothing happens at
        // all.
        if (intent == null) {
            return;
        }

        // 点击通知栏后，收起通知栏
        NotificationUtils.setNotificationBarVisibility(false);
        String type = intent.getStringExtra(EXTRA_CLICK_TYPE);
        // A MAIN type or a missing extra falls through with no further action after the shade is
        // collapsed.
        if (TextUtils.equals(type, ClickType.TYPE_FLASHLIGHT)) {
            // 启动主页面，并跳转到手电筒
            Intent lauchIntent = new Intent(context, MainActivity.class);
            lauchIntent.putExtra("tabId", TabFragmentFactory.FLASHLIGHT_TAB_ID);
            // A receiver's context is not an activity, so starting an activity from it requires
            // FLAG_ACTIVITY_NEW_TASK.
            lauchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utils.getApp().startActivity(lauchIntent);

            // 埋点，点击通知栏跳转到手电筒
            StatLogger.trackEventWithDetail("通知栏点击", "手电筒");


            // 粘性事件在10秒后移除
            ClickEvent event = new ClickEvent("手电筒");
            // The event is sticky, so a subscriber that registers after MainActivity starts still
            // receives it.
            EventBus.getDefault().postSticky(event);
            DelayUtils.runDelayed(new Runnable() {
                @Override public void run() {
                    // Removes only this event instance. After the 10000 ms delay, later
                    // subscribers no longer see this click.
                    EventBus.getDefault().removeStickyEvent(event);
                }
            }, 10000L);

        }
    }
}
