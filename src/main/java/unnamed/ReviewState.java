/*
 * Cannot be instantiated; each isInReview call reads the flag afresh, and nothing is cached here.
 */
package unnamed;

import android.content.Context;

/**
 * App-store review mode: the same flag as ChannelStore.isReview.
 */
public final class ReviewState {
    private ReviewState() {
    }

    public static boolean isInReview(Context context) {
        return ChannelStore.isReview();
    }
}
