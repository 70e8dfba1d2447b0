/*
 * Static analytics helpers. Each builds at most two string properties and sends the event through
 * StatLogger; the page-view event name is fixed.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feature, click and page-view analytics of the flashlight tab, sent through StatLogger.
 */
public final class StatisticsUtils {
    private StatisticsUtils() {
    }

    public static void trackFeature(String feature) {
        StatLogger.trackEvent(feature);
    }

    public static void trackEvent(String page, String element, String value) {
        // Starts from the one-key object and adds value, so trackEvent("home", "btn", "on") sends
        // the event home with {"element":"btn","value":"on"}.
        JSONObject properties = StatLogger.properties("element", element);
        try {
            properties.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatLogger.track(page, properties);
    }

    public static void trackPageView(String page) {
        StatLogger.logWithTarget("页面浏览", page);
    }
}
