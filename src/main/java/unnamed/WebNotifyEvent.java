package unnamed;

/**
 * Event-bus event naming the web key of the page that is now in front.
 */
public class WebNotifyEvent {

    private final String webKey;

    public WebNotifyEvent(String webKey) {
        this.webKey = webKey;
    }

    public String getWebKey() {
        return webKey;
    }
}
