/*
 * Carries one final int code. Only the two constants are given a meaning here, and any other value
 * is passed through unchecked.
 */
package unnamed;

/**
 * Phone-call state for the call flash, posted by PhoneStateReceiver: RINGING (1001) turns the
 * flash on, IDLE (1002) turns it off again.
 */
public class CallingEvent {

    /** The phone is ringing. */
    public static final int RINGING = 1001;
    /** The call was answered or ended. */
    public static final int IDLE = 1002;

    public final int code;

    public CallingEvent(int code) {
        this.code = code;
    }
}
