/*
 * Gives tab fragments a Back hook that the hosting activity asks before it handles Back itself; by
 * default the fragment consumes nothing.
 */
package com.quavafen.base.ui;

import androidx.fragment.app.Fragment;

/**
 * Base of the main screen's tab fragments.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Returns true when the fragment consumed the Back press; the activity then does nothing more.
     */
    public boolean onBackPressed() {
        return false;
    }
}
