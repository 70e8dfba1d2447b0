// Stand-in for the xmiles ad SDK (not served by any registry): an EventBus event with a code.
package com.xmiles.sceneadsdk.base.common;

public class MessageEvent {

    private final int what;

    public MessageEvent(int what) {
        this.what = what;
    }

    public int getWhat() {
        return what;
    }
}
