/*
 * WebView that reports scroll offsets to a ScrollListener and, once a click listener is set,
 * reports short taps while ignoring longer drags. onScrollChanged forwards every scroll change
 * after the WebView has handled it. setClickListener installs a touch listener that runs a small
 * state machine across the events of each gesture.
 */
package com.quavafen.web.scrollrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScrollWebView extends BaseWebView {
    private ScrollListener scrollListener;
    public OnClickListener clickListener;

    public ScrollWebView(Context context) {
        super(context);
    }

    //区分点击与滑动，只有点击抬起时才回调 clickListener
    private void setupTouchListener() {
        // Each call installs a new listener with fresh state, replacing any touch listener set
        // before.
        this.setOnTouchListener(new OnTouchListener() {
            public static final int STATE_IDLE = 0;
            public static final int STATE_PRESSED = 1;
            public static final int STATE_DRAGGING = 2;
            public static final int STATE_CANCELLED = 3;

            private int touchState = STATE_IDLE;
            private int moveCount = 0;



            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moveCount = 0;
                        // A DOWN that arrives while a gesture is still open marks it cancelled, so
                        // its lift is not reported as a click.
                        if (touchState == STATE_IDLE) {
                            touchState = STATE_PRESSED;
                        } else {
                            touchState = STATE_CANCELLED;
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Counts MOVE events, not distance: 3 moves then UP is a click, 6 moves
                        // then UP is ignored.
                        moveCount++;
                        if (touchState == STATE_PRESSED || touchState == STATE_DRAGGING) {
                            touchState = STATE_DRAGGING;
                        } else {
                            touchState = STATE_CANCELLED;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // A cancelled gesture and a drag of more than 5 move events are ignored. A
                        // press or a drag of 5 or fewer is reported as a click. Both branches
                        // return to idle.
                        if (touchState == STATE_CANCELLED || (touchState == STATE_DRAGGING && moveCount > 5)) {
                            touchState = STATE_IDLE;
                        } else {
                            touchState = STATE_IDLE;

                            if (clickListener != null) {
                                clickListener.onClick(ScrollWebView.this);
                            }
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        // No lift follows, so the next gesture starts from idle.
                        touchState = STATE_IDLE;
                        break;

                    // Any other action, such as a second finger going down, cancels the gesture.
                    default:
                        touchState = STATE_CANCELLED;
                        break;
                }



                // Returning false leaves every event to the WebView, so scrolling and page touches
                // still work.
                return false;
            }
        });
    }


    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Called with the new and old offsets after the WebView has applied the scroll.
        if (scrollListener != null) {
            scrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    public ScrollListener getScrollListener() {
        return scrollListener;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;

        setupTouchListener();
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
