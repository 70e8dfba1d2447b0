package unnamed;

/**
 * Event-bus event carrying a page message; what == 0 means the data goes to the open page.
 */
public class WebMessageEvent {

    private final int what;
    private final WebMessage data;

    public WebMessageEvent(int what, WebMessage data) {
        this.what = what;
        this.data = data;
    }

    public int getWhat() {
        return what;
    }

    public WebMessage getData() {
        return data;
    }
}
