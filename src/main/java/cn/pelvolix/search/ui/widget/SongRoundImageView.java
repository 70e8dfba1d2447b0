/*
 * Draws an image clipped to a rounded rectangle or a circle with smooth edges. Corner radii come
 * from XML attributes in the constructor, or from setCircle, setRadius and setCornerRadii. The
 * clip path is rebuilt only in onSizeChanged, so those setters take effect at the next size
 * change. draw fills the path in black in one layer and draws the image into a second layer
 * blended with SRC_IN, which keeps image pixels only inside the path.
 */
package cn.pelvolix.search.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import cn.pelvolix.search.R;

public class SongRoundImageView extends AppCompatImageView {

    public Path   clipPath;
    public float  radius, topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius;
    public RectF  bounds;
    public float[] cornerRadii;
    /**
     * SRC_IN keeps image pixels only where the black path was drawn underneath.
     */
    public final Paint maskPaint = new Paint();
    public final Paint fillPaint = new Paint();
    /**
     * Set by setRadius or setCornerRadii; the Px values then replace the XML radii at the next
     * size change unless circle mode is on.
     */
    public boolean radiusSet = false;
    public int  topLeftPx, topRightPx, bottomLeftPx, bottomRightPx;
    public boolean circleMode = false;

    public SongRoundImageView(Context context) {
        this(context, null);
    }

    public SongRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SongRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XmossRoundImageView);
        // Per-corner attributes fall back to imgRadius, so imgRadius 8dp with imgTopLeftRadius 0
        // rounds only the other three corners.
        this.radius = typedArray.getDimension(R.styleable.XmossRoundImageView_imgRadius, 0);
        this.topLeftRadius = typedArray.getDimension(R.styleable.XmossRoundImageView_imgTopLeftRadius, this.radius);
        this.topRightRadius = typedArray.getDimension(R.styleable.XmossRoundImageView_imgTopRightRadius, this.radius);
        this.bottomLeftRadius = typedArray.getDimension(R.styleable.XmossRoundImageView_imgBottomLeftRadius, this.radius);
        this.bottomRightRadius = typedArray.getDimension(R.styleable.XmossRoundImageView_imgBottomRightRadius, this.radius);
        typedArray.recycle();

        this.clipPath = new Path();
        this.bounds = new RectF();

        // Path 圆角顺序：左上、右上、右下、左下
        this.cornerRadii = new float[8];
        this.cornerRadii[0] = this.cornerRadii[1] = this.topLeftRadius;
        this.cornerRadii[2] = this.cornerRadii[3] = this.topRightRadius;
        this.cornerRadii[4] = this.cornerRadii[5] = this.bottomRightRadius;
        this.cornerRadii[6] = this.cornerRadii[7] = this.bottomLeftRadius;

        this.maskPaint.setAntiAlias(true);
        this.maskPaint.setDither(true);
        this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setDither(true);
        // The color is never seen; SRC_IN uses only the alpha of the filled path.
        this.fillPaint.setColor(Color.BLACK);

        this.topLeftPx = this.topRightPx = this.bottomLeftPx = this.bottomRightPx = 0;
    }

    @Override
    public void draw(Canvas canvas) {
        // The outer layer isolates the mask, so SRC_IN blends with the path alone and not with
        // what is already on the canvas.
        canvas.saveLayer(this.bounds, this.fillPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawPath(this.clipPath, this.fillPaint);
        canvas.saveLayer(this.bounds, this.maskPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
        canvas.restore();
    }

    public void setCircle(boolean mode) {
        this.circleMode = mode;
    }

    /**
     * Pixels, not dp: setRadius(16) gives 16 px on every corner.
     */
    public void setRadius(int radius) {
        this.radiusSet = true;
        setCornerRadii(radius, radius, radius, radius);
    }

    /**
     * Argument order is top-left, bottom-left, top-right, bottom-right, unlike the path order used
     * in cornerRadii.
     */
    public void setCornerRadii(int topLeft, int bottomLeft, int topRight, int bottomRight) {
        this.radiusSet = true;
        this.topLeftPx = topLeft;
        this.bottomLeftPx = bottomLeft;
        this.topRightPx = topRight;
        this.bottomRightPx = bottomRight;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.clipPath.reset();
        this.bounds.set(0.0f, 0.0f, w, h);
        if (this.circleMode) {
            // Every radius is half the width, so w=120 gives 60; integer division makes w=121 give
            // 60 too.
            int halfWidth = w / 2;
            this.cornerRadii = new float[]{halfWidth, halfWidth, halfWidth, halfWidth, halfWidth, halfWidth, halfWidth, halfWidth};
        } else if (this.radiusSet) {
            this.cornerRadii[0] = this.cornerRadii[1] = this.topLeftPx;
            this.cornerRadii[2] = this.cornerRadii[3] = this.topRightPx;
            this.cornerRadii[4] = this.cornerRadii[5] = this.bottomRightPx;
            this.cornerRadii[6] = this.cornerRadii[7] = this.bottomLeftPx;
        }
        this.clipPath.addRoundRect(this.bounds, this.cornerRadii, Path.Direction.CW);
    }
}
