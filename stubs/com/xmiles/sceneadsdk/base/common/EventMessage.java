// Stand-in for the xmiles ad SDK (not served by any registry): an EventBus event with a code and a
// payload.
package com.xmiles.sceneadsdk.base.common;

public class EventMessage<T> {

    private final int what;
    private final T data;

    public EventMessage(int what, T data) {
        this.what = what;
        this.data = data;
    }

    public int getWhat() {
        return what;
    }

    public T getData() {
        return data;
    }
}
