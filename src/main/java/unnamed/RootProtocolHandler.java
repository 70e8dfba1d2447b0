/*
 * doLaunchWebPage answers false whatever it gets, so the head itself never reports a launch.
 */
package unnamed;

import android.content.Context;

/**
 * Head of the protocol chain; handles nothing itself and passes every protocol on.
 */
public class RootProtocolHandler extends ProtocolHandler {

    @Override
    public boolean doLaunchWebPage(Context context, String params) {
        return false;
    }
}
