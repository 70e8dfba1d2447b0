/*
 * Draws a translucent white disc and fills its lower part in green up to percent by clipping a
 * rectangle to the circle. setPercent clamps the value and invalidates; setProgress accepts the
 * score but draws nothing.
 */
package cn.pelvolix.search.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery ball: filled from the bottom to the battery percent. The screen's own text shows the
 * score.
 */
public class SongBallProgressView extends View {

    private final Paint ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    /**
     * Fill level, 0..1.
     */
    private float percent;

    public SongBallProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ballPaint.setColor(Color.parseColor("#33FFFFFF"));
        fillPaint.setColor(Color.parseColor("#FF36D07A"));
    }

    public void setPercent(float percent) {
        // Clamped to 0..1, so 1.3 becomes 1 and -0.2 becomes 0, and the fill never leaves the
        // disc.
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    /**
     * The score, 0..100, is shown by the screen's tv_point, so the ball does not draw it.
     */
    public void setProgress(int progress) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Uses the smaller half-side, so the disc still fits a view that is not square.
        float radius = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, radius, ballPaint);

        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // save and restore keep the circle clip to the fill only, so later drawing is not clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        // The fill's top edge is the circle's bottom minus diameter times percent. For example, cy
        // 100, radius 100 and percent 0.25 give a top of 150 over a bottom of 200.
        canvas.drawRect(0, cy + radius - 2 * radius * percent, getWidth(), cy + radius, fillPaint);
        canvas.restore();
    }
}
