/*
 * Operations a page's JS interface can ask of the view that shows it: refresh and loading state,
 * reload flags, ad containers, reward and exit-tip dialogs, messages and closing. XmWebView
 * implements it and passes itself, or a host supplied by the caller, to BaseJsInterface.
 */
package com.quavafen.web.scrollrefresh;

import android.app.Activity;
import android.view.ViewGroup;

import com.xmiles.sceneadsdk.base.beans.AdModuleExcitationBean;

public interface WebViewHost {

    void setRefreshEnabled(boolean enabled);

    void finishLoad();

    void finishRefresh();

    void setReloadOnResume(boolean reloadOnResume);

    void setNeedReload(boolean needReload);

    void retry();

    void showLoading();

    void showLoadingDialog();

    void showDayReward(AdModuleExcitationBean currentWebViewBean);

    void onProgress(int value);

    void showExitTip(AdModuleExcitationBean webExitTip);

    ViewGroup getNativeAdGroup();

    void hideLoadingDialog();

    void hideLoading();

    ViewGroup getAdContainer();

    void showMessage(String message);

    Activity getActivity();

    void close();

    void setBackPressEnabled(boolean enabled);
}
