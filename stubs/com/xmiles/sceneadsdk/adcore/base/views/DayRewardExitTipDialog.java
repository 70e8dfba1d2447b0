// Stand-in for the xmiles ad SDK (not served by any registry): the day-reward exit tip. The
// stand-in has no reward data to show, so it only logs.
package com.xmiles.sceneadsdk.adcore.base.views;

import android.app.Activity;
import android.util.Log;

import com.xmiles.sceneadsdk.base.beans.AdModuleExcitationBean;

public class DayRewardExitTipDialog {

    public DayRewardExitTipDialog(Activity activity) {
    }

    public void show(AdModuleExcitationBean excitationBean) {
        Log.d("DayRewardExitTipDialog", "show " + excitationBean);
    }
}
