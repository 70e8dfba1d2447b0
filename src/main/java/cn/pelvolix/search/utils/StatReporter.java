/*
 * Static reporter for ad and page statistics. Each public method names its event and passes its
 * fields in order to send, which joins them into one line. That line goes only to LogUtils2's
 * debug log; nothing is buffered or sent over the network here.
 */
package cn.pelvolix.search.utils;

/**
 * Statistics of the scene screens. Each call reports one event; this build writes it to the module
 * log.
 */
public class StatReporter {

    /**
     * Each value is appended as text, so a null prints as "null". For example, send("pageOpen", 7)
     * logs "stat pageOpen | 7".
     */
    private static void send(String event, Object... values) {
        StringBuilder builder = new StringBuilder("stat ").append(event);
        for (Object value : values) {
            builder.append(" | ").append(value);
        }
        LogUtils2.log(builder.toString());
    }

    /**
     * Ad load or show result: result 1 = success, 0 = failure.
     */
    public static void reportAdResult(int statId, String module, String extra, String adPosId, int result) {
        send("adResult", statId, module, extra, adPosId, result);
    }

    /**
     * type, action and position are logged as given, with no checks on their ranges.
     */
    public static void reportAdShow(String module, int type, int action, String adPosId, int position, String extra) {
        send("adShow", module, type, action, adPosId, position, extra);
    }

    public static void reportAdClick(String module, int type, int action, String adPosId, int position, String extra) {
        send("adClick", module, type, action, adPosId, position, extra);
    }

    public static void reportButtonClick(String module, int buttonPageId, String button) {
        send("buttonClick", module, buttonPageId, button);
    }

    public static void reportPageClick(String page, String trigger, String extra) {
        send("pageClick", page, trigger, extra);
    }

    public static void reportPageOpen(int pageId) {
        send("pageOpen", pageId);
    }

    /**
     * Exposure of one state of a page.
     */
    public static void reportPage(String module, String exposureName, int id) {
        send("pageExposure", module, exposureName, id);
    }

    public static void reportSceneShow(int sceneId) {
        send("sceneShow", sceneId);
    }

    /**
     * A reward or full-screen video of this ad position played to its end.
     */
    public static void reportVideoFinish(String adPosId) {
        send("videoFinish", adPosId);
    }

    /**
     * A generic event with free-form extra text, logged under the fixed name "event" with the
     * caller's name as its first field.
     */
    public static void trackEvent(String event, String extra) {
        send("event", event, extra);
    }
}
