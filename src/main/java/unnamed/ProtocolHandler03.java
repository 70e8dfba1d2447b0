/*
 * doLaunchWebPage returns false for any context and params, so this link never claims a launch.
 */
package unnamed;

import android.content.Context;

/**
 * Link of the protocol chain that answers no type yet; it passes every protocol on.
 */
public class ProtocolHandler03 extends ProtocolHandler {

    @Override
    public boolean doLaunchWebPage(Context context, String params) {
        return false;
    }
}
