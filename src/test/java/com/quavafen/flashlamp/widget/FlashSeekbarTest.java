/*
 * Checks that FlashSeekbar maps between progress and pixels both ways. setProgress must put the
 * filled bar's right edge and the thumb's centre at the matching place on the track. Taps must
 * snap to the nearest step, clamp at the ends and report through the listener. The bar sits in a
 * real activity, and the main looper is idled so layout has run before any position is read.
 */
package com.quavafen.flashlamp.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavafen.flashlamp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlashSeekbarTest {

    @Test
    public void snapsToTheStepGridWhereTheTrackShowsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        FlashSeekbar bar = new FlashSeekbar(activity);
        frame.addView(bar, new FrameLayout.LayoutParams(424, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(frame);
        shadowOf(Looper.getMainLooper()).idle();
        View track = bar.findViewById(R.id.bg1);
        View filled = bar.findViewById(R.id.bg2);
        View thumb = bar.findViewById(R.id.header);
        int left = track.getLeft();
        int width = track.getWidth();
        List<Integer> heard = new ArrayList<>();
        // The listener records every change, whether set in code or made by touch, so the final
        // list checks both the order of reports and that a locked bar reports nothing.
        bar.setMax(40).setStep(10).setOnProgressChangeListener((v, progress) -> heard.add(progress));

        // x = width * value / max + left, for the bar's end and the thumb's centre.
        bar.setProgress(20);
        // With max 40, progress 20 is half the track, so the filled bar ends at left + width / 2.
        assertEquals(left + width / 2, filled.getRight());
        assertEquals(left + width / 2, (thumb.getLeft() + thumb.getRight()) / 2);
        bar.setProgress(40);
        assertEquals(left + width, filled.getRight());

        // A tap at 14 snaps down to 10, one at 16 up to 20, one past the end to 40.
        tap(bar, left + width * 14 / 40);
        assertEquals(10, bar.getProgress());
        assertEquals(left + width / 4, filled.getRight());
        tap(bar, left + width * 16 / 40);
        assertEquals(20, bar.getProgress());
        assertEquals(left + width / 2, (thumb.getLeft() + thumb.getRight()) / 2);
        // Five pixels past the track's end still clamps to the maximum, 40.
        tap(bar, left + width + 5);
        assertEquals(40, bar.getProgress());

        // Locked: touches are swallowed.
        bar.setSeekEnabled(false);
        tap(bar, left + 1);
        assertEquals(40, bar.getProgress());
        assertEquals(List.of(20, 40, 10, 20, 40), heard);
    }

    /**
     * Sends a down and an up at the same x with no move between them, so this exercises a tap
     * rather than a drag.
     */
    private static void tap(View bar, float x) {
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
    }
}
