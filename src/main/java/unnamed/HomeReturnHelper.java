/*
 * One static entry point relaunches the configured main activity with a tab extra. The receiving
 * activity must read "tabId" for the tab switch to happen.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.quavafen.base.AppContext;

/**
 * Returns the user to the app's home page after the permission guide.
 */
public class HomeReturnHelper {

    /**
     * Id of the home tab ("首页").
     */
    public static final int HOME_TAB_ID = 0;

    /**
     * Starts the main activity with CLEAR_TOP and SINGLE_TOP, which closes any screen above it and
     * brings it to the front, and passes extra "tabId" = HOME_TAB_ID, so its onNewIntent selects
     * the home tab. MainActivity calls this while it is resumed, so the tab switch is what the
     * user sees.
     */
    public static void returnHome(Activity activity) {
        Intent intent = new Intent(activity, AppContext.getInstance().getMainActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // If this key changes, tab selection breaks unless the main activity's reader changes with
        // it.
        intent.putExtra("tabId", HOME_TAB_ID);
        activity.startActivity(intent);
    }
}
