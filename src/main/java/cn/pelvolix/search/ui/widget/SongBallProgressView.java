package cn.pelvolix.search.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery ball: filled from the bottom to the battery percent, with the score in the middle.
 */
public class SongBallProgressView extends View {

    private final Paint ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    /**
     * Fill level, 0..1.
     */
    private float percent;
    /**
     * Score, 0..100.
     */
    private int progress;

    public SongBallProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ballPaint.setColor(Color.parseColor("#33FFFFFF"));
        fillPaint.setColor(Color.parseColor("#FF36D07A"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setPercent(float percent) {
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, radius, ballPaint);

        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.drawRect(0, cy + radius - 2 * radius * percent, getWidth(), cy + radius, fillPaint);
        canvas.restore();

        textPaint.setTextSize(radius * 0.6f);
        canvas.drawText(String.valueOf(progress), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
