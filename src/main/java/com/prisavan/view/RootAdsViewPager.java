/*
 * Watches every touch before ViewPager handles it. A down records the start point and reports
 * pressed, an up or cancel reports released, and an up within touch slop on both axes reports a
 * tap on the current page. The noScroll flag stops the pager from intercepting or handling swipes
 * but still lets taps through, because dispatchTouchEvent runs either way.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the boot ad screen: reports taps on the current page and whether a finger is down
 * (so auto-scrolling can pause), and can have swiping switched off.
 */
public class RootAdsViewPager extends ViewPager {
    private OnRootAdsPagerItemClickListener itemClickListener;
    private OnRootAdsViewPagerTouchListener touchListener;
    /**
     * When true, swipes are blocked in both onInterceptTouchEvent and onTouchEvent; it defaults to
     * false.
     */
    private boolean noScroll;
    private final int touchSlop;
    private float downX;
    private float downY;

    public interface OnRootAdsPagerItemClickListener {
        void onItemClick(int position);
    }

    public interface OnRootAdsViewPagerTouchListener {
        void onTouchStateChanged(boolean isTouchPressed);
    }

    public RootAdsViewPager(Context context) {
        this(context, null);
    }

    public RootAdsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRootAdsPagerItemClickListener(OnRootAdsPagerItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnRootAdsViewPagerTouchListener(OnRootAdsViewPagerTouchListener listener) {
        touchListener = listener;
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                if (touchListener != null) {
                    touchListener.onTouchStateChanged(true);
                }
                break;
            // Release is reported before the tap check, so the touch listener hears about it
            // whether or not the up counts as a tap.
            case MotionEvent.ACTION_UP:
                if (touchListener != null) {
                    touchListener.onTouchStateChanged(false);
                }
                if (itemClickListener != null && Math.abs(ev.getX() - downX) < touchSlop
                        && Math.abs(ev.getY() - downY) < touchSlop) {
                    itemClickListener.onItemClick(getCurrentItem());
                }
                break;
            // A cancelled gesture, such as one a parent takes over, reports release but never
            // counts as a tap.
            case MotionEvent.ACTION_CANCEL:
                if (touchListener != null) {
                    touchListener.onTouchStateChanged(false);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while noScroll is set keeps ViewPager from taking child touches over as
        // a swipe.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            // Consumes the gesture so taps still reach dispatchTouchEvent's click check.
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
