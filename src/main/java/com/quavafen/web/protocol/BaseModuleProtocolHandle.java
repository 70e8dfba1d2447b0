/*
 * One link of a chain of responsibility. doLaunch tries this handler's doLaunchSelf and, when that
 * declines, forwards the same context and protocol to the link given to setNextLaunchHandle. The
 * first handler that returns true stops the chain, and later links never see the protocol.
 */
package com.quavafen.web.protocol;

import android.content.Context;

/**
 * Base of the module protocol handlers that ProtocolDispatcher finds by scanning; a handler must
 * extend this class directly.
 */
public abstract class BaseModuleProtocolHandle implements LaunchHandle {

    private LaunchHandle next;

    @Override
    public boolean doLaunch(Context context, String protocol) {
        if (doLaunchSelf(context, protocol)) {
            return true;
        }
        // The last link has no next one and returns false, reporting the protocol as unhandled.
        return next != null && next.doLaunch(context, protocol);
    }

    @Override
    public void setNextLaunchHandle(LaunchHandle next) {
        // Setting a new next link replaces the old one, and null ends the chain at this link.
        this.next = next;
    }

    /**
     * Handles the protocol JSON when it is this handler's type; returns false to pass it on.
     */
    public abstract boolean doLaunchSelf(Context context, String protocol);
}
