/*
 * Receives the sticky battery-changed broadcast and turns its level, scale and status extras into
 * a percent and a charging flag for LSView.updateBattery.
 */
package cn.pelvolix.search.utils.ls;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import cn.pelvolix.search.utils.ls.view.LSView;

/**
 * Shows the battery level and the charging state on the lock-screen view.
 */
public class PowerReceiverImpl extends LSReceiver {

    public PowerReceiverImpl(LSView lsView) {
        super(lsView);
    }

    @Override
    protected IntentFilter getIntentFilter() {
        return new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (lsView == null || intent == null || !Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // A full battery that is still on power also counts as charging.
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
        // Scales the level to 0..100 with integer division; for example, level 45 of scale 50
        // gives 90. A missing level or a scale of zero or less gives -1, which LSView shows as
        // blank.
        int percent = level < 0 || scale <= 0 ? -1 : level * 100 / scale;
        lsView.updateBattery(percent, charging);
    }
}
