/*
 * Paints the whole view with a top-to-bottom gradient between two colours held in fields, either
 * switched at once or blended over 500 ms. Both paths cancel a running blend first and then go
 * through updateColors. updateColors stores the pair and invalidates, so onDraw builds a new
 * shader at the current height.
 */
package cn.pelvolix.search.ui.widget;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Background with a vertical gradient from a start colour (top) to an end colour (bottom).
 */
public class SongBackgroundColorView extends View {

    private final Paint paint = new Paint();
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    /**
     * Both colours start as 0, so a blend started before any set begins from fully transparent.
     */
    private int startColor;
    private int endColor;
    private ValueAnimator colorAnimator;

    public SongBackgroundColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the new colours at once.
     */
    public void setGradientColors(int startColor, int endColor) {
        // Cancelling first stops an old blend from overwriting the new colours on its next frame.
        if (colorAnimator != null) {
            colorAnimator.cancel();
        }
        updateColors(startColor, endColor);
    }

    /**
     * Blends from the current colours to the new ones.
     */
    public void animateGradientColors(final int startColor, final int endColor) {
        if (colorAnimator != null) {
            colorAnimator.cancel();
        }
        // Captures the colours on screen now, which may be mid-blend if a blend was just
        // cancelled, so the new blend carries on from them without a jump.
        final int fromStart = this.startColor;
        final int fromEnd = this.endColor;
        colorAnimator = ValueAnimator.ofFloat(0f, 1f);
        colorAnimator.setDuration(500);
        colorAnimator.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            // Each end is blended separately. Fraction 0 gives the captured colours and fraction 1
            // gives the new pair.
            updateColors((int) evaluator.evaluate(fraction, fromStart, startColor),
                    (int) evaluator.evaluate(fraction, fromEnd, endColor));
        });
        colorAnimator.start();
    }

    private void updateColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new LinearGradient is built on each draw, so the gradient follows the current height
        // after a resize.
        paint.setShader(new LinearGradient(0, 0, 0, getHeight(), startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the blend on detach, so it no longer invalidates a view that is off screen.
        if (colorAnimator != null) {
            colorAnimator.cancel();
        }
    }
}
