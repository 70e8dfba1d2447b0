/*
 * Base class for receivers that feed the lock-screen view: subclasses supply the intent filter and
 * onReceive. register and unregister keep a flag, so repeating either call does nothing.
 */
package cn.pelvolix.search.utils.ls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import cn.pelvolix.search.utils.ls.view.LSView;

/**
 * A broadcast receiver that keeps the lock-screen view up to date while registered.
 */
public abstract class LSReceiver extends BroadcastReceiver {

    protected final LSView lsView;

    /**
     * The flag prevents registering twice and also unregistering a receiver that was never
     * registered, which would throw IllegalArgumentException.
     */
    private boolean registered;

    public LSReceiver(LSView lsView) {
        this.lsView = lsView;
    }

    protected abstract IntentFilter getIntentFilter();

    public void register(Context context) {
        if (registered) {
            return;
        }
        // A sticky broadcast such as ACTION_BATTERY_CHANGED is delivered at once on registering.
        context.registerReceiver(this, getIntentFilter());
        registered = true;
    }

    public void unregister(Context context) {
        if (!registered) {
            return;
        }
        context.unregisterReceiver(this);
        registered = false;
    }
}
