/*
 * Keeps a running MB total and mirrors it into a size text, with a second text for the cleaning
 * and result states. addSize grows the total during the scan through delayed posts. startClean
 * resets the total to the selected size, and changeSize moves it towards zero. showCleanResult
 * shows a given amount and leaves the total as it is.
 */
package cn.pelvolix.search.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.pelvolix.search.R;
import cn.pelvolix.search.ui.base.SongBaseView;

/**
 * Size readout of the memory clean result: counts the found MB up during the scan, down while
 * cleaning, then shows the amount cleaned.
 */
public class SongCleanHeaderView extends SongBaseView {

    public TextView sizeView;
    public TextView stateView;
    /**
     * Running total in MB.
     */
    private float totalSize;

    public SongCleanHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.song_view_clean_header;
    }

    @Override
    public void initViews() {
        sizeView = findViewById(R.id.tv_clean_header_size);
        stateView = findViewById(R.id.tv_clean_header_state);
    }

    /**
     * Adds sizeMb to the total after delayMs and shows the new total.
     */
    public void addSize(float sizeMb, long delayMs) {
        // Posted to the view's queue, so sizes added with growing delays appear one by one. The
        // total includes a size only after its delay has passed.
        postDelayed(() -> {
            totalSize += sizeMb;
            sizeView.setText(getTotalSizeText());
        }, delayMs);
    }

    public float getTotalSize() {
        return totalSize;
    }

    /**
     * The total as "x.xxMB", or "x.xxGB" above 1000 MB, truncated to two decimals.
     */
    public String getTotalSizeText() {
        return formatSize(totalSize);
    }

    /**
     * Switches to the cleaning state, counting down from the selected size.
     */
    public void startClean(float selectedSizeMb) {
        totalSize = selectedSizeMb;
        sizeView.setText(getTotalSizeText());
        stateView.setText("正在清理");
    }

    /**
     * Adds deltaMb (negative while cleaning) to the total, never going below 0.
     */
    public void changeSize(float deltaMb) {
        totalSize = Math.max(0f, totalSize + deltaMb);
        sizeView.setText(getTotalSizeText());
    }

    public void showCleanResult(float cleanedSizeMb) {
        sizeView.setText(formatSize(cleanedSizeMb));
        stateView.setText("已清理");
    }

    private static String formatSize(float sizeMb) {
        if (sizeMb > 1000) {
            // The (int) cast binds first, and 1000 MB counts as a GB. For example, 1234.5 becomes
            // 1234, then 123400, then 123 after the integer division, then 1.23GB.
            return (int) sizeMb * 100 / 1000 / 100f + "GB";
        }
        // For example, 345.278 becomes 34527 and then 345.27MB; the value is truncated, not
        // rounded.
        return (int) (sizeMb * 100) / 100f + "MB";
    }
}
