/*
 * Forms a chain of responsibility: handlers are linked with setNext, and doLaunch walks the chain
 * until one handler returns true.
 */
package unnamed;

import android.content.Context;

/**
 * One link of the protocol chain: a protocol is offered to this handler first, then passed on to
 * the next one until a handler answers true.
 */
public abstract class ProtocolHandler {

    private ProtocolHandler next;

    public void setNext(ProtocolHandler next) {
        this.next = next;
    }

    /**
     * Returns true when this handler or one after it handled the protocol.
     */
    public boolean doLaunch(Context context, String params) {
        if (doLaunchWebPage(context, params)) {
            return true;
        }
        // With no next handler the chain ends here and reports false. The walk is recursive, with
        // one call per link.
        return next != null && next.doLaunch(context, params);
    }

    /**
     * Handles the protocol JSON when it is this handler's type; returns false to pass it on.
     */
    public abstract boolean doLaunchWebPage(Context context, String params);
}
