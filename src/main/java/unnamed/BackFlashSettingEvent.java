/*
 * Mutable event of three independent flags, all false until set. Nothing here stops video and
 * interstitial both being true, so the receiver decides which one wins.
 */
package unnamed;

/**
 * "Back from the settings page" ad request. isVideo asks for the video (20006), isInterstitial for
 * the interstitial (20002); isPending shows the loaded ad at MainActivity's next onResume.
 */
public class BackFlashSettingEvent {

    private boolean video;
    private boolean interstitial;
    /**
     * Set before posting; the receiver reads it to choose when to show the ad.
     */
    private boolean pending;

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isInterstitial() {
        return interstitial;
    }

    public void setInterstitial(boolean interstitial) {
        this.interstitial = interstitial;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
