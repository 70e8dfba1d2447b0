/*
 * Handles a JSON protocol string from the web layer. When ecpm is enabled and the type is
 * playVideoAndGetEcpm, it opens an ad activity for param.adId and returns true to claim the
 * protocol. With isFirst, adType b opens the splash variant with adTips, and a or c opens
 * EcpmAdActivity. When isFirst is false, EcpmAdActivity always opens.
 */
package com.quavafen.web.handle.ecpm;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quavafen.base.AppContext;
import com.quavafen.web.protocol.BaseModuleProtocolHandle;

import org.json.JSONException;
import org.json.JSONObject;

public class EcpmHandle extends BaseModuleProtocolHandle {

    private static final String TAG = "PLAY_VIDEO_AND_GET_ECPM";


    @Override
    public boolean doLaunchSelf(Context context, String protocol) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(protocol);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return false;
        }
        String type = jsonObject.optString("type");

        if (TextUtils.isEmpty(type)) {
            return false;
        }

        if (AppContext.getInstance().isEcpmEnabled() && type.equals("playVideoAndGetEcpm")) {

            JSONObject paramJo = jsonObject.optJSONObject("param");
            // Starting an activity here needs an Activity context. If param, adId or that context
            // is missing, nothing starts, yet true is still returned.
            if (paramJo != null && paramJo.has("adId") && context instanceof Activity) {
                String adId = paramJo.optString("adId");
                String adType = paramJo.optString("adType");
                // optBoolean gives false when isFirst is absent, so such calls open
                // EcpmAdActivity.
                boolean isFirst = paramJo.optBoolean("isFirst");
                if (isFirst){
                    // Matched without regard to case, so B also picks the splash. With isFirst
                    // true and adType missing or any other letter, optString gives an empty or
                    // unmatched value and no activity starts.
                    if (adType.equalsIgnoreCase("b")){
                        EcpmSplashAdActivity.start(context,paramJo.optString("adTips"),adId);
                    }else if (adType.equalsIgnoreCase("a") || adType.equalsIgnoreCase("c")){
                        EcpmAdActivity.start(context, adId);

                    }
                }else {
                    EcpmAdActivity.start(context, adId);
                }
            }

            return true;
        }

        return false;
    }

}
