/*
 * Both lookups ignore their Context argument and return the same packaged channel code from
 * ChannelStore, so the code and the display name never differ.
 */
package unnamed;

import android.content.Context;

/**
 * Channel shown on the About page.
 */
public final class AppInfoUtils {
    private AppInfoUtils() {
    }

    /**
     * The packaged channel code (ChannelStore.getChannel).
     */
    public static String getChannel(Context context) {
        return ChannelStore.getChannel();
    }

    /**
     * The channel's display name; channels have no separate names, so it is the code.
     */
    public static String getChannelName(Context context) {
        return ChannelStore.getChannel();
    }
}
