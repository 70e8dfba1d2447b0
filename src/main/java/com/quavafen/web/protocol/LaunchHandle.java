/*
 * Contract of one link in the protocol chain: run a protocol, and accept the link to try next.
 */
package com.quavafen.web.protocol;

import android.content.Context;

/**
 * A link of the module protocol chain.
 */
public interface LaunchHandle {

    /**
     * Runs this handler, then the rest of the chain; true when one of them handled the protocol.
     */
    boolean doLaunch(Context context, String protocol);

    /**
     * Sets the link that is tried when this one declines; null makes this the last link.
     */
    void setNextLaunchHandle(LaunchHandle next);
}
