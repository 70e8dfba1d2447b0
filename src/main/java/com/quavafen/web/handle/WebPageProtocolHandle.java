/*
 * Turns a JSON protocol of type "webview" into an Intent that opens a web page Activity.
 * doLaunchWebPage reads the nested "param" object and copies each option into an extra of the same
 * name, using per-option defaults. It then rewrites htmlUrl with ad-path data built from
 * activityEntrance and activityId. Finally it picks the target Activity from style and start_from.
 * It returns true only once startActivity has been called; a wrong type, a missing param or any
 * thrown exception gives false.
 */
package com.quavafen.web.handle;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quavafen.base.ui.WebActivity;
import com.xmiles.sceneadsdk.adcore.core.launch.LaunchIntentUtils;
import com.xmiles.sceneadsdk.adcore.web.CommonWebViewStyle1Activity;
import com.xmiles.sceneadsdk.base.common.ad.SceneAdPath;
import com.xmiles.sceneadsdk.base.services.IJPushService;
import com.xmiles.sceneadsdk.base.services.ServiceLocator;
import com.xmiles.sceneadsdk.statistics.StatisticsUtils;

import org.json.JSONObject;

import unnamed.ProtocolHandler;

public class WebPageProtocolHandle extends ProtocolHandler {

    @Override
    public boolean doLaunchWebPage(Context context, String params) {
        // The whole body sits in one try. A JSON parse error, a failing lookup on the push path or
        // a throwing startActivity all end in false instead of propagating.
        try {
            JSONObject jsonObject = new JSONObject(params);
            String type = jsonObject.optString("type");
            JSONObject paramJson = jsonObject.optJSONObject("param");
            // The type must be exactly "webview"; any other protocol is left for the rest of the
            // chain.
            if (TextUtils.isEmpty(type) || ! type.equals("webview")) {
                return false;
            }
            // Without a param object nothing is launched, and the method falls through to return
            // false.
            if(paramJson != null) {
                // optInt yields 0 when style is absent, which selects one of the other branches
                // further down.
                int style = paramJson.optInt("style");
                Intent intent = new Intent();
                intent.putExtra("style", style);
                String title = paramJson.optString("title");
                intent.putExtra("title", title);
                String htmlUrl = paramJson.optString("htmlUrl");
                intent.putExtra("htmlUrl", htmlUrl);
                // Missing booleans default to true for withHead and showTitle and to false for the
                // others. Missing strings become empty strings through optString.
                boolean withHead = paramJson.optBoolean("withHead", true);
                intent.putExtra("withHead", withHead);
                boolean usePost = paramJson.optBoolean("usePost", false);
                intent.putExtra("usePost", usePost);
                boolean showToolbar = paramJson.optBoolean("showToolbar", false);
                intent.putExtra("showToolbar", showToolbar);
                String backLaunchParams = paramJson.optString("backLaunchParams");
                intent.putExtra("backLaunchParams", backLaunchParams);
                boolean takeOverBackPressed = paramJson.optBoolean("takeOverBackPressed", false);
                intent.putExtra("takeOverBackPressed", takeOverBackPressed);
                boolean callbackWhenResumAndPause = paramJson.optBoolean("callbackWhenResumAndPause", false);
                intent.putExtra("callbackWhenResumAndPause", callbackWhenResumAndPause);
                boolean isFullScreen = paramJson.optBoolean("isFullScreen", false);
                intent.putExtra("isFullScreen", isFullScreen);
                boolean showTitle = paramJson.optBoolean("showTitle", true);
                intent.putExtra("showTitle", showTitle);
                String postData = paramJson.optString("postData");
                intent.putExtra("postData", postData);
                boolean controlPageBack = paramJson.optBoolean("controlPageBack", false);
                intent.putExtra("controlPageBack", controlPageBack);
                String shareAction = paramJson.optString("shareAction");
                intent.putExtra("shareAction", shareAction);
                String injectJS = paramJson.optString("injectJS");
                intent.putExtra("injectJS", injectJS);
                String whenLoginReloadPage = paramJson.optString("whenLoginReloadPage");
                intent.putExtra("whenLoginReloadPage", whenLoginReloadPage);
                String activityEntrance = paramJson.optString("activityEntrance");
                String activityId = paramJson.optString("activityId");
                intent.putExtra("activityEntrance", activityEntrance);
                intent.putExtra("activityId", activityId);
                String appendAdPathUrl = StatisticsUtils.appendAdPath(htmlUrl, new SceneAdPath(activityEntrance, activityId));
                // This second put under "htmlUrl" replaces the raw URL, so the Activity receives
                // the URL with the ad path appended. putLaunchType below still receives the raw
                // htmlUrl.
                intent.putExtra("htmlUrl", appendAdPathUrl);
                // NEW_TASK lets startActivity succeed when context is not an Activity, such as an
                // application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                boolean showProgressBar = paramJson.optBoolean("showProgressBar");
                intent.putExtra("showProgressBar", showProgressBar);

                // 添加参数配置
                LaunchIntentUtils.putParams(intent, paramJson);
                LaunchIntentUtils.putLaunchType(intent, "webview", htmlUrl);

                // Style 1 takes priority over start_from. It forces showTitle and showToolbar to
                // false, overriding the values copied from param above.
                if(style == 1) {
                    intent.setClass(context, CommonWebViewStyle1Activity.class);
                    intent.putExtra("showTitle", false);
                    intent.putExtra("showToolbar", false);
                } else if ("push".equals(paramJson.optString("start_from"))){
                    String extraParam = paramJson.optString("extraParam");
                    intent.putExtra("extraParam", extraParam);
                    Class<?> detailActivity = ServiceLocator.get(IJPushService.class).getDetailActivity();
                    intent.setClass(context, detailActivity);
                } else {
                    intent.setClass(context, WebActivity.class);
                }
                context.startActivity(intent);
                // Returned only after startActivity itself has not thrown.
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
