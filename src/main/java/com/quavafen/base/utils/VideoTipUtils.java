/*
 * Adds one rounded tip view to an activity's content frame and removes it again. The tip is found
 * by its view tag rather than held in a field, so an instance made by with for the same activity
 * can dismiss a tip another instance showed. show always removes the previous tip first, so at
 * most one is present. Both calls do nothing when the activity is null or finishing.
 */
package com.quavafen.base.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

/**
 * Shows a floating tip (icon and text) at the top of an activity and removes it again.
 */
public final class VideoTipUtils {

    /**
     * Tag that marks the tip view; dismiss removes the first view in the content frame that
     * carries it.
     */
    private static final String TIP_TAG = "video_tip";

    private final Activity activity;

    private VideoTipUtils(Activity activity) {
        this.activity = activity;
    }

    public static VideoTipUtils with(Activity activity) {
        return new VideoTipUtils(activity);
    }

    /**
     * Replaces any tip shown on the activity with this one.
     */
    public void show(String text, @DrawableRes int icon) {
        ViewGroup content = getContent();
        if (content == null) {
            return;
        }
        dismiss();
        TextView tip = new TextView(activity);
        tip.setTag(TIP_TAG);
        tip.setText(text);
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tip.setGravity(Gravity.CENTER_VERTICAL);
        tip.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        // At density 2, 8 dp is 16 px: the text gets 16 px above and below, 32 px at the sides,
        // and 16 px between icon and text.
        int padding = dp(8);
        tip.setCompoundDrawablePadding(padding);
        tip.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(20));
        tip.setBackground(background);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The params are FrameLayout params whose gravity centres the tip horizontally at the top,
        // pushed down by this margin.
        params.topMargin = dp(48);
        content.addView(tip, params);
    }

    public void dismiss() {
        ViewGroup content = getContent();
        if (content == null) {
            return;
        }
        View tip = content.findViewWithTag(TIP_TAG);
        if (tip != null) {
            content.removeView(tip);
        }
    }

    private ViewGroup getContent() {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity.findViewById(android.R.id.content);
    }

    private int dp(float value) {
        // The float result is truncated, so at density 1.5, dp(8) gives 12 px and dp(20) gives 30
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
