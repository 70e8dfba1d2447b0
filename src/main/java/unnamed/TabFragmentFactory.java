/*
 * Maps a tab id to a fragment. Each call builds a new instance, so nothing is reused between
 * calls.
 */
package unnamed;

import com.quavafen.base.ui.BaseFragment;
import com.quavafen.flashlight.FlashLightFragment;

/**
 * Tab fragments that live outside the main module, by tab id; null for any other id.
 */
public final class TabFragmentFactory {
    /**
     * The flashlight tab ("手电筒").
     */
    public static final int FLASHLIGHT_TAB_ID = 105;

    private TabFragmentFactory() {
    }

    public static BaseFragment create(int id) {
        // Only id 105 matches; callers must handle the null returned for every other id.
        if (id == FLASHLIGHT_TAB_ID) {
            return new FlashLightFragment();
        }
        return null;
    }
}
