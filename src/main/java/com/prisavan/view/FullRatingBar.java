/*
 * A fixed-size row of stars, each star 20 dp with 6 dp between them, scaled by screen density.
 * star holds the rank (0 to 5). onDraw fills the first star stars in the "on" colour and the rest
 * grey, building each shape with buildStar. A tap sets the rank from the star under the finger
 * through setStar, then performs a click.
 */
package com.prisavan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Row of five whole stars. Shows a rank set with setStar; while clickable, a tap picks the rank.
 */
public class FullRatingBar extends View {
    private static final int STAR_COUNT = 5;
    private static final int COLOR_ON = 0xFFFFB400;
    private static final int COLOR_OFF = 0xFFDDDDDD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final float starSize;
    private final float starGap;
    /**
     * Always kept in 0..5 by setStar; 0 draws every star grey.
     */
    private int star;

    public FullRatingBar(Context context) {
        this(context, null);
    }

    public FullRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        starSize = 20 * density;
        starGap = 6 * density;
        // Taps pick a rank by default; setClickable(false) makes the bar display-only.
        setClickable(true);
    }

    public void setStar(int star) {
        // Out-of-range ranks are clamped: 7 becomes 5 and -1 becomes 0.
        this.star = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    public int getStar() {
        return star;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 the content is 5 × 40 + 4 × 12 = 248 px wide and 40 px high, plus padding.
        int width = (int) (STAR_COUNT * starSize + (STAR_COUNT - 1) * starGap) + getPaddingLeft() + getPaddingRight();
        int height = (int) starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go to the parent when the bar is display-only.
        if (!isClickable()) {
            return false;
        }
        // Only the release sets a rank. Returning true on ACTION_DOWN as well is what makes the
        // view receive the ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX() - getPaddingLeft();
            // Each star plus its gap is one slot, and a tap in a gap counts for the star to its
            // left. At density 2, x = 100 gives 100 / 52 = 1, which is star 2. Taps past the end
            // clamp to 5. Small negative x truncates to 0 and gives star 1.
            setStar((int) (x / (starSize + starGap)) + 1);
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + starGap);
            paint.setColor(i < star ? COLOR_ON : COLOR_OFF);
            buildStar(left + starSize / 2, top + starSize / 2, starSize / 2);
            canvas.drawPath(starPath, paint);
        }
    }

    /**
     * Ten points 36° apart, starting straight up, alternate between the outer radius and an inner
     * radius of 0.4 × outer to form a five-pointed star.
     */
    private void buildStar(float cx, float cy, float outer) {
        float inner = outer * 0.4f;
        starPath.reset();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = (i % 2 == 0) ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
