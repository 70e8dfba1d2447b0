/*
 * Gives an activity's window a transparent status bar with the content drawn beneath it, through
 * one static call that needs the activity to already have its window.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar of the scene screens.
 */
public class SongBarUtils {

    /**
     * With transparent true, makes the status bar transparent and lays the content out under it;
     * with false, leaves the window as it is.
     */
    public static void setStatusBar(Activity activity, boolean transparent) {
        if (!transparent) {
            return;
        }
        Window window = activity.getWindow();
        // A translucent status flag would tint the bar itself, so it is cleared, and the window
        // takes over drawing the bar background; without both, setStatusBarColor below has no
        // effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_FULLSCREEN lets the content extend under the bar; LAYOUT_STABLE keeps the insets
        // steady as the bars show and hide.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
