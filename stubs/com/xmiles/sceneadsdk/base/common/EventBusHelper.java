// Stand-in for the xmiles ad SDK (not served by any registry): registers subscribers on the
// default EventBus.
package com.xmiles.sceneadsdk.base.common;

import org.greenrobot.eventbus.EventBus;

public final class EventBusHelper {

    private EventBusHelper() {
    }

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
