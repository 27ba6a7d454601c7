/*
 * Draws a translucent black layer over the loaded network image whenever the view is pressed or
 * selected.
 */
package com.prisavan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Network image that darkens while pressed or selected.
 */
public class SelectNetWorkImage extends NetworkImageView {
    private static final int PRESSED_OVERLAY = 0x33000000;

    public SelectNetWorkImage(Context context) {
        this(context, null);
    }

    public SelectNetWorkImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Invalidating on every drawable-state change makes onDraw run again, so the overlay
        // appears and disappears with press and selection.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isPressed() || isSelected()) {
            canvas.drawColor(PRESSED_OVERLAY);
        }
    }
}
