package unnamed;

/**
 * App-level callback for the events of the eCPM ad screen.
 */
public interface EcpmListener {

    void onLoaded(String adId, double ecpm);

    void onClicked(String adId);

    void onClosed(String adId);

    void onVideoFinished(String adId);
}
