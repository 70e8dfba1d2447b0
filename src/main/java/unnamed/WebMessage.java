package unnamed;

/**
 * A message for the web page: its name (e.g. AppReturnEcpm) and its JSON content.
 */
public class WebMessage {

    private final String key;
    private final String content;

    public WebMessage(String key, String content) {
        this.key = key;
        this.content = content;
    }

    public String getKey() {
        return key;
    }

    public String getContent() {
        return content;
    }
}
