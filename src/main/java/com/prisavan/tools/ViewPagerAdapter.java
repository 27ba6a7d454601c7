package com.prisavan.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * Holder of the pager widget used by the home page carousels.
 */
public class ViewPagerAdapter {

    private ViewPagerAdapter() {
    }

    /**
     * Carousel pager inside a vertically scrolling page: once a drag turns horizontal the parents
     * may not take the gesture, and a tap on a page is reported with the raw pager position.
     */
    public static class MyViewPager extends ViewPager {
        private OnPageTapListener pageTapListener;
        private final int touchSlop;
        private float downX;
        private float downY;

        public interface OnPageTapListener {
            void onPageTap(int position);
        }

        public MyViewPager(Context context) {
            this(context, null);
        }

        public MyViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        public void setOnPageTapListener(OnPageTapListener listener) {
            pageTapListener = listener;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(ev.getX() - downX);
                    if (dx > touchSlop && dx > Math.abs(ev.getY() - downY) && getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (pageTapListener != null && Math.abs(ev.getX() - downX) < touchSlop
                            && Math.abs(ev.getY() - downY) < touchSlop) {
                        pageTapListener.onPageTap(getCurrentItem());
                    }
                    break;
                default:
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }
    }
}
