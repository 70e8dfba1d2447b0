package cn.pelvolix.search.utils;

import cn.pelvolix.search.SongSdk;

/**
 * Converts dp to pixels with the app's density, rounding half up. For example, 10 dp at density
 * 2.75 gives 27.5 + 0.5, which truncates to 28 px.
 */
public class DensityUtils {

    /**
     * dp to px with the app's display density, rounded.
     */
    public static int dp2px(float dp) {
        float density = SongSdk.getApplication().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
