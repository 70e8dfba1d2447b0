/*
 * Listens for the minute tick and for clock or time-zone changes, and asks LSView to redraw its
 * time and date. Every matched action leads to the same refresh.
 */
package cn.pelvolix.search.utils.ls;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.pelvolix.search.utils.ls.view.LSView;

/**
 * Refreshes the clock and date of the lock-screen view each minute and when the time changes.
 */
public class TimeReceiverImpl extends LSReceiver {

    public TimeReceiverImpl(LSView lsView) {
        super(lsView);
    }

    @Override
    protected IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        // ACTION_TIME_TICK reaches only receivers registered in code, which is what
        // LSReceiver.register does.
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (lsView != null) {
            lsView.updateTime();
        }
    }
}
