/*
 * Every public method ends in track. track writes the event and its properties to the debug log
 * under one tag, then hands them to the ad SDK's statistics client, which it obtains from the app
 * context. The helpers differ only in the single property key they add, built by properties; log
 * and trackEvent send an empty object.
 */
package unnamed;

import com.blankj.utilcode.util.Utils;
import com.quavafen.base.utils.LogUtil;
import com.xmiles.sceneadsdk.statistics.d;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's one analytics sink: each event goes to the ad SDK's statistics and to the debug log.
 * StatTracker, StatisticsUtils and LogHelper send through it.
 */
public final class StatLogger {
    private static final String TAG = "StatLogger";

    private StatLogger() {
    }

    public static void log(String event) {
        track(event, new JSONObject());
    }

    public static void logWithTarget(String event, String target) {
        track(event, properties("target", target));
    }

    public static void logWithSource(String event, String source) {
        track(event, properties("source", source));
    }

    public static void trackEvent(String event) {
        track(event, new JSONObject());
    }

    public static void trackEventWithDetail(String event, String detail) {
        track(event, properties("detail", detail));
    }

    /**
     * Sends event with its properties.
     */
    public static void track(String event, JSONObject properties) {
        // The log line comes first, so the event shows in the debug log before the SDK call is
        // made.
        LogUtil.log(TAG, event + " " + properties);
        d.A(Utils.getApp()).x(event, properties);
    }

    /**
     * Builds an object with one key. For a string value, put throws only on a null key; that
     * exception is printed and the object stays empty, and the event is still sent.
     */
    static JSONObject properties(String key, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
