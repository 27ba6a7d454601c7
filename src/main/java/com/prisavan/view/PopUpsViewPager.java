/*
 * Detects a tap on the pager by comparing where a touch went down with where it went up. If the
 * finger stayed within the system touch slop on both axes, the current page index goes to the
 * listener. The event is then handed on to ViewPager, so swipes still work.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the modal ad dialog that reports a tap on the current page with its raw pager
 * position.
 */
public class PopUpsViewPager extends ViewPager {
    private PopUpItemClickListener itemClickListener;
    private final int touchSlop;
    private float downX;
    private float downY;

    public interface PopUpItemClickListener {
        void onItemClick(int rawPosition);
    }

    public PopUpsViewPager(Context context) {
        this(context, null);
    }

    public PopUpsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The slop is in pixels for this device's density, and movement below it on both axes
        // counts as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPopUpsPagerItemClickListener(PopUpItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && itemClickListener != null
                && Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
            itemClickListener.onItemClick(getCurrentItem());
        }
        // Dispatch continues after the click callback, so a tap is both reported and delivered to
        // the page's children.
        return super.dispatchTouchEvent(ev);
    }
}
