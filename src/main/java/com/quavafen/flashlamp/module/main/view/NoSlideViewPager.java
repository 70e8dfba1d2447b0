/*
 * Disables swipe paging by taking no part in touch handling. onInterceptTouchEvent never takes a
 * gesture from the children, and onTouchEvent reports every event as unhandled, so the pager never
 * starts a drag while the views inside its pages still get their touches.
 */
package com.quavafen.flashlamp.module.main.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager without swipe paging: pages change only through the tab bar (setCurrentItem).
 */
public class NoSlideViewPager extends ViewPager {

    public NoSlideViewPager(Context context) {
        super(context);
    }

    public NoSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves taps and scrolls inside a page to that page's own views.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false also keeps a touch that no child took from reaching ViewPager's drag
        // handling.
        return false;
    }
}
