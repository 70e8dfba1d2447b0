/*
 * Immutable event holding the name of the notification element that brought the app forward; the
 * name is only stored and read back.
 */
package unnamed;

/**
 * Sticky event: the app was pulled up from a notification. source names what was tapped
 * ("手电筒" for the flashlight button, "首页" for the SDK's resident notification).
 */
public class ClickEvent {
    private final String source;

    public ClickEvent(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
