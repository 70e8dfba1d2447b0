/*
 * Feeds a ScrollWebView made-up gestures and counts its click-listener calls in clicks; each
 * assertion checks the running total, so the gestures must keep this order.
 */
package com.quavafen.web.scrollrefresh;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Only a tap lift is a click: not a long drag, a second finger or a cancelled gesture. */
@RunWith(RobolectricTestRunner.class)
public class ScrollWebViewTest {
    /**
     * The pointer index 1 sits in the index bits, so the masked action is ACTION_POINTER_DOWN: a
     * second finger landing.
     */
    private static final int POINTER_2_DOWN = MotionEvent.ACTION_POINTER_DOWN
            | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    private int clicks;

    private static void touch(ScrollWebView view, int... actions) {
        // Every event of a gesture has the same down time, event time and point (10, 10), so moves
        // cover no distance and gestures differ only in how many events of each kind they send.
        long now = SystemClock.uptimeMillis();
        for (int action : actions) {
            MotionEvent event = MotionEvent.obtain(now, now, action, 10f, 10f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void onlyTapsAndShortDragsAreClicks() {
        ScrollWebView view = new ScrollWebView(RuntimeEnvironment.getApplication());
        view.setClickListener(v -> clicks++);
        int down = MotionEvent.ACTION_DOWN, move = MotionEvent.ACTION_MOVE, up = MotionEvent.ACTION_UP;

        touch(view, down, up);
        assertEquals(1, clicks);
        touch(view, down, move, move, move, move, move, up);
        assertEquals(2, clicks);

        touch(view, down, move, move, move, move, move, move, up);
        assertEquals("a drag of 6 moves", 2, clicks);
        touch(view, down, POINTER_2_DOWN, move, up);
        assertEquals("a two-finger gesture", 2, clicks);
        // The parent takes a pull: after the cancel a long scroll is no click, a tap is one.
        touch(view, down, move, MotionEvent.ACTION_CANCEL);
        touch(view, down, move, move, move, move, move, move, up);
        assertEquals("a scroll after a cancel", 2, clicks);
        // A tap after that still counts, so the cancel leaves no lasting block on clicks.
        touch(view, down, up);
        assertEquals(3, clicks);
    }
}
