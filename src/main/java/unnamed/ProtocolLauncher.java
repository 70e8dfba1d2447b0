/*
 * Declares one abstract hook, launch, taking a context and a URL string; it holds no state.
 */
package unnamed;

import android.content.Context;

/**
 * Launches a protocol; true when it was handled.
 */
public abstract class ProtocolLauncher {

    public abstract boolean launch(Context context, String url);
}
