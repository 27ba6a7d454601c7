package com.prisavan.tools.arcView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring showing a percentage (e.g. answer accuracy): a grey track with a coloured arc from the top,
 * clockwise.
 */
public class PercentView extends View {
    private static final int COLOR_TRACK = 0xFFEEEEEE;
    private static final int COLOR_ARC = 0xFF4F4FAD;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float density;
    private int percent;

    public PercentView(Context context) {
        this(context, null);
    }

    public PercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setData(context);
    }

    /**
     * Sets up the paints for the given context's screen density.
     */
    public void setData(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(COLOR_TRACK);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(COLOR_ARC);
        setRingWidth(4);
    }

    /**
     * @param percent   0..100
     * @param ringWidth width of the ring in dp
     */
    public void setPercent(int percent, int ringWidth) {
        this.percent = Math.max(0, Math.min(100, percent));
        setRingWidth(ringWidth);
        invalidate();
    }

    private void setRingWidth(int dp) {
        trackPaint.setStrokeWidth(dp * density);
        arcPaint.setStrokeWidth(dp * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = arcPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        if (percent > 0) {
            canvas.drawArc(oval, -90, 360f * percent / 100, false, arcPaint);
        }
    }
}
