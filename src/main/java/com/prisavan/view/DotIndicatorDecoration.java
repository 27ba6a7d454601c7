/*
 * Draws a row of short line segments under a horizontal RecyclerView, one per adapter item, and
 * highlights the one for the first visible item. getItemOffsets reserves 16 dp below each item,
 * and onDrawOver centres the indicator in that space. drawInactiveDots paints every segment in a
 * light colour, then drawActiveDot paints the highlight over them, splitting it between two
 * segments while a swipe is under way. The layout manager must be a LinearLayoutManager, since
 * onDrawOver casts it.
 */
package com.prisavan.view;

import app.adapter.IntelligentQuesbankAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloudquestionbank_erjian.R;

public class DotIndicatorDecoration extends RecyclerView.ItemDecoration {
    /**
     * Density comes from system resources when the class loads, so all sizes are fixed then: at
     * density 2 a segment is 32 px long, gaps are 8 px and the bottom space is 32 px.
     */
    private static final float density = Resources.getSystem().getDisplayMetrics().density;
    private final int bottomOffset = (int)(density * 16f);
    private final float strokeWidth = density * 2f;
    private final float dotLength = density * 16f;
    private final float dotGap = density * 4f;
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private final Paint paint = new Paint();
    private Context context;
    private IntelligentQuesbankAdapter adapter;

    public DotIndicatorDecoration(Context context, IntelligentQuesbankAdapter adapter) {
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Example at density 2 with three items and a 400 px wide parent: 3 × 32 + 2 × 8 = 112 px
        // in total, so drawing starts at (400 − 112) / 2 = 144.
        int itemCount = adapter.getItemCount();
        // center horizontally, calculate width and subtract half from center
        float totalLength = dotLength * itemCount;
        float paddingBetweenItems = Math.max(0, itemCount - 1) * dotGap;
        float indicatorTotalWidth = totalLength + paddingBetweenItems;
        float indicatorStartX = (parent.getWidth() - indicatorTotalWidth) / 2F;
        // center vertically in the allotted space
        float indicatorPosY = parent.getHeight() - bottomOffset / 2F;
        drawInactiveDots(c, indicatorStartX, indicatorPosY, itemCount);
        // find active page (which should be highlighted)
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int activePosition = layoutManager.findFirstVisibleItemPosition();
        // With no visible item only the inactive segments are drawn.
        if (activePosition == RecyclerView.NO_POSITION) {
            return;
        }
        // find offset of active page (if the user is scrolling)
        View activeChild = layoutManager.findViewByPosition(activePosition);
        int left = activeChild.getLeft();
        int width = activeChild.getWidth();
        // on swipe the active item will be positioned from [-width, 0]
        // interpolate offset for smooth animation
        float progress = interpolator.getInterpolation(left * -1 / (float) width);
        drawActiveDot(c, indicatorStartX, indicatorPosY, activePosition, progress, itemCount);
    }

    @SuppressLint("ResourceAsColor")
    private void drawInactiveDots(Canvas c, float indicatorStartX, float indicatorPosY, int itemCount) {
        // width of item indicator including padding
        final float itemWidth = dotLength + dotGap;
        paint.setColor(context.getResources().getColor(R.color.f2f2f2));
        // Segments start at indicatorStartX and step by dotLength + dotGap, the same spacing
        // drawActiveDot uses to find the highlighted one.
        float start = indicatorStartX;
        for (int i = 0; i < itemCount; i++) {
            // draw the line for every item
            c.drawLine(start, indicatorPosY, start + dotLength, indicatorPosY, paint);
            start += itemWidth;
        }
    }

    @SuppressLint("ResourceAsColor")
    private void drawActiveDot(Canvas c, float indicatorStartX, float indicatorPosY, int highlightPosition, float progress, int itemCount) {
        // width of item indicator including padding
        final float itemWidth = dotLength + dotGap;
        paint.setColor(context.getResources().getColor(R.color.gf3c617));
        // With progress 0 the whole segment at highlightPosition is drawn in the highlight colour.
        if (progress == 0F) {
            // no swipe, draw a normal indicator
            float highlightStart = indicatorStartX + itemWidth * highlightPosition;
            c.drawLine(highlightStart, indicatorPosY, highlightStart + dotLength, indicatorPosY, paint);
        } else {
            // During a swipe the current segment's lit part shrinks from its left by dotLength ×
            // progress while the same length grows at the start of the next segment, so the lit
            // length stays one segment in total; the last item has no next segment and only
            // shrinks.
            float highlightStart = indicatorStartX + itemWidth * highlightPosition;
            // calculate partial highlight
            float partialLength = dotLength * progress;
            // draw the cut off highlight
            c.drawLine(
                    highlightStart + partialLength,
                    indicatorPosY,
                    highlightStart + dotLength,
                    indicatorPosY,
                    paint);
            // draw the highlight overlapping to the next item as well
            if (highlightPosition < itemCount - 1) {
                highlightStart += itemWidth;
                c.drawLine(
                        highlightStart,
                        indicatorPosY,
                        highlightStart + partialLength,
                        indicatorPosY,
                        paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item gets the same bottom space; set replaces whatever the superclass wrote into
        // outRect.
        outRect.set(0, 0, 0, bottomOffset);
    }
}
