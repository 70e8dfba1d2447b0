/*
 * Answers every query from constants: the channel code comes from the build constant and every
 * flag returns false. Callers that branch on these flags therefore always take the ordinary path.
 */
package unnamed;

import com.quavafen.flashlamp.FlashlampConstants;

/**
 * Channel facts. The channel is the packaged FlashlampConstants.CHANNEL_ID; this build is an
 * ordinary (not domestic, not review, not restricted, not ad-free) channel, so every feature runs.
 */
public final class ChannelStore {
    private ChannelStore() {
    }

    public static String getChannel() {
        return FlashlampConstants.CHANNEL_ID;
    }

    /**
     * The channel of a promotion the install came from; without attribution, the packaged one.
     */
    public static String getActivityChannel() {
        // No attribution source is consulted here, so this always equals getChannel.
        return getChannel();
    }

    public static boolean isDomestic() {
        return false;
    }

    /**
     * The app-store review flag (also ReviewState.isInReview).
     */
    public static boolean isReview() {
        return false;
    }

    public static boolean isRestrictedChannel() {
        return false;
    }

    public static boolean isAdFree() {
        return false;
    }
}
