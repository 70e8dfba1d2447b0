/*
 * Lets touches reach this layout and its children only while the child with id recyclerView sits
 * at or above the top of the window. dispatchTouchEvent reads that child's window position on
 * every event and refuses the event when its top is below y 0; otherwise normal ConstraintLayout
 * dispatch runs.
 */
package com.quavafen.flashlamp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quavafen.flashlamp.R;

import org.jetbrains.annotations.NotNull;

public class CustomConstraintLayout extends ConstraintLayout {

    private final int[] windowLocation = new int[2];
    private View recyclerView;

    public CustomConstraintLayout(@NonNull @NotNull Context context) {
        super(context);
    }

    /**
     * Cached after the first successful lookup; if no such child exists it returns null, the
     * lookup repeats on each event, and dispatch is left unchanged.
     */
    private View getRecyclerView() {
        if (recyclerView == null) {
            recyclerView = findViewById(R.id.recyclerView);
        }
        return recyclerView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getRecyclerView() != null) {
            getRecyclerView().getLocationInWindow(windowLocation);
            // Example: child top at y=120 gives false, so the event is not consumed and, for a
            // down event, the rest of that gesture is not sent here; at y=0 or a negative y the
            // event is dispatched normally.
            if (windowLocation[1] > 0) {
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }


    public CustomConstraintLayout(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomConstraintLayout(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
