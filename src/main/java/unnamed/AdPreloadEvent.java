/*
 * Event object carrying a single ad position id in a public field, set by the constructor.
 */
package unnamed;

/**
 * Sticky event carrying the ad position id of the "first flash tap" ad; FlashLightFragment
 * preloads that ad when it receives it.
 */
public class AdPreloadEvent {

    public String adId;

    public AdPreloadEvent(String adId) {
        this.adId = adId;
    }
}
