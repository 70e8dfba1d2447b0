package unnamed;

/**
 * Event-bus event about the user id; what == 1 means it changed.
 */
public class UserIdChangeEvent {

    private final int what;

    public UserIdChangeEvent(int what) {
        this.what = what;
    }

    public int getWhat() {
        return what;
    }
}
