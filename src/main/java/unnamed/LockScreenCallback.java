/*
 * The host implements these methods, and the view calls them to leave, open settings, log events
 * and report size changes.
 */
package unnamed;

/**
 * What the lock-screen view asks of its host.
 */
public interface LockScreenCallback {

    /**
     * The user left the lock screen.
     */
    void exit();

    void gotoSetting();

    void uploadEvent(String event);

    void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
}
