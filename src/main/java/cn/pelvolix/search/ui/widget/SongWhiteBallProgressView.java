/*
 * Draws a round charge gauge: a white stroked ring sized to the smaller half of the view, with a
 * translucent white fill inside it. The fill is clipped to an inner circle, and its top edge rises
 * with progress. setProgress clamps the value and invalidates, and onDraw works out all the
 * geometry again from the current size on every frame.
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
 * Charge ball: a white ring filled from the bottom to the charge ratio.
 */
public class SongWhiteBallProgressView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    /**
     * Charge ratio, 0..1 (1 = full).
     */
    private float progress;

    public SongWhiteBallProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setColor(Color.parseColor("#CCFFFFFF"));
    }

    public void setProgress(float ratio) {
        // Values out of range are clamped, so 1.3 becomes 1 and -0.2 becomes 0.
        this.progress = Math.max(0f, Math.min(1f, ratio));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is 5% of the smaller half-size but at least 2 px. For example, a 200×100 view
        // gives min(100, 50) = 50, a stroke of 2.5, a radius of 47.5 and an inner radius of 45.
        float stroke = Math.max(2f, Math.min(cx, cy) * 0.05f);
        float radius = Math.min(cx, cy) - stroke;
        ringPaint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, radius, ringPaint);

        float inner = radius - stroke;
        clipPath.reset();
        clipPath.addCircle(cx, cy, inner, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        // The fill runs from cy + inner, the bottom of the inner circle, up by 2 × inner ×
        // progress. At 0.5 with inner 45 it reaches cy, the centre line, and at 1 it covers the
        // whole inner circle.
        canvas.drawRect(0, cy + inner - 2 * inner * progress, getWidth(), cy + inner, fillPaint);
        canvas.restore();
    }
}
