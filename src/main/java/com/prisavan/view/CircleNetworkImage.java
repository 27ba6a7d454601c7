/*
 * onDraw clips NetworkImageView's drawing to a circle (the largest one centred in the view) or to
 * a rounded rectangle. It then strokes a border along that edge when borderWidth is above 0. The
 * setters only store shape and paint values and invalidate, so the next draw picks them up.
 */
package com.prisavan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Network image drawn as a circle, or as a rounded rectangle once setRoundCorner is called, with an
 * optional border.
 */
public class CircleNetworkImage extends NetworkImageView {
    /**
     * Path, rect and paint are reused on every draw instead of being allocated per frame.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean roundCorner;
    private int cornerRadius;
    private int borderWidth;

    public CircleNetworkImage(Context context) {
        this(context, null);
    }

    public CircleNetworkImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Centre-crop fills the whole clip shape with picture.
        setScaleType(ScaleType.CENTER_CROP);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * @param round  true draws a rounded rectangle instead of a circle
     * @param radius corner radius in pixels
     */
    public void setRoundCorner(boolean round, int radius) {
        roundCorner = round;
        cornerRadius = radius;
        invalidate();
    }

    public void setRounded(boolean round, int radius) {
        setRoundCorner(round, radius);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // bounds is reset here on each draw because the border step below insets it.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        if (roundCorner) {
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        } else {
            clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        }
        // save/restore confines the clip to the image, so the border is drawn unclipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            // A stroke is centred on its path, so it is moved in by half its width to stay inside
            // the view. Example: width 4 on a 100 px view gives a circle of radius 48.
            float inset = borderWidth / 2f;
            if (roundCorner) {
                bounds.inset(inset, inset);
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);
            } else {
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - inset, borderPaint);
            }
        }
    }
}
