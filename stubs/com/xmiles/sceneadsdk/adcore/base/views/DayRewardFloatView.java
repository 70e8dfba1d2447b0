// Stand-in for the xmiles ad SDK (not served by any registry): the day-reward float view (root of
// a layout the app inflates from a ViewStub). Keeps its state, draws nothing of its own.
package com.xmiles.sceneadsdk.adcore.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.xmiles.sceneadsdk.base.beans.AdModuleExcitationBean;

public class DayRewardFloatView extends FrameLayout {

    private boolean expanded;
    private AdModuleExcitationBean data;

    public DayRewardFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setData(AdModuleExcitationBean data) {
        this.data = data;
    }
}
