/*
 * A view that draws page dots for a ViewPager it does not own. bindPager attaches a page listener
 * and setData stores the banners; neither takes effect on the pager until refresh. refresh builds
 * or updates the adapter, jumps to a page near Integer.MAX_VALUE / 2 that is a multiple of the
 * item count, and restarts a runnable that advances one page every three seconds unless the user
 * is dragging. The highlighted dot is the pager position modulo the count. itemCount and
 * updateAdapter are the hooks a subclass overrides to supply other data.
 */
package com.prisavan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.adapter.BannerPagerAdapter;

import com.prisavan.activities.MainActivity;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.utils.JumpManager;

import java.util.ArrayList;

/**
 * Top banner carousel: fills the bound pager with the banners, turns the page every few seconds,
 * draws one dot per banner and opens a banner's target when it is tapped.
 */
public class ViewPagerIndicator extends View {
    private static final long CAROUSEL_INTERVAL_MS = 3000L;

    /**
     * Protected so that subclasses can reach the bound pager in updateAdapter; it is null until
     * bindPager runs.
     */
    protected ViewPager pager;
    /**
     * The item count captured at the last refresh, not a live value; both onDraw and the carousel
     * rely on it.
     */
    private int count;
    private boolean dotsVisible = true;
    /**
     * Set by the page listener while the user drags, so the carousel skips a turn instead of
     * moving the page under the finger.
     */
    private boolean dragging;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final float dotGap;

    private ArrayList<ViewPagerBanner> banners = new ArrayList<>();
    private String type = "1";
    private BannerPagerAdapter bannerAdapter;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            dragging = state == ViewPager.SCROLL_STATE_DRAGGING;
        }
    };

    private final Runnable carousel = new Runnable() {
        @Override
        public void run() {
            if (pager != null && count > 1 && !dragging) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
            // The runnable reposts itself even when it skips a turn, so the carousel keeps running
            // until refresh or onDetachedFromWindow removes it.
            postDelayed(this, CAROUSEL_INTERVAL_MS);
        }
    };

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dotRadius = 3 * density;
        dotGap = 8 * density;
    }

    public void init(FragmentManager fragmentManager, ViewPager viewPager) {
        bindPager(fragmentManager, viewPager);
    }

    public void bindPager(FragmentManager fragmentManager, ViewPager viewPager) {
        // Detaches the listener from any previously bound pager, so rebinding leaves no stale
        // listener invalidating this view.
        if (pager != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        pager = viewPager;
        pager.addOnPageChangeListener(pageListener);
    }

    public void setViewPager(ArrayList<ViewPagerBanner> banners) {
        setData(banners, 0, "1");
    }

    /**
     * @param itemLayout page layout; the banner pages use the banner adapter's own layout
     * @param type       sent as the ad event's top flag when a banner is tapped
     */
    public void setData(ArrayList<ViewPagerBanner> banners, int itemLayout, String type) {
        // A null list becomes an empty one so that itemCount never sees null; itemLayout is not
        // used here.
        this.banners = banners != null ? banners : new ArrayList<ViewPagerBanner>();
        this.type = type;
    }

    public void setVisible(boolean visible) {
        dotsVisible = visible;
        invalidate();
    }

    /**
     * Pushes the current data into the pager, starting near the middle of the endless range, and
     * restarts the carousel.
     */
    public void refresh() {
        if (pager == null) {
            return;
        }
        count = itemCount();
        PagerAdapter adapter = updateAdapter();
        if (pager.getAdapter() != adapter) {
            pager.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (count > 1) {
            int middle = Integer.MAX_VALUE / 2;
            // Starts on a multiple of count so the first page shown is item 0. For example, with 4
            // banners, 1073741823 % 4 is 3, giving page 1073741820, which maps to dot 0.
            pager.setCurrentItem(middle - middle % count, false);
        }
        invalidate();
        removeCallbacks(carousel);
        postDelayed(carousel, CAROUSEL_INTERVAL_MS);
    }

    protected int itemCount() {
        return banners.size();
    }

    protected PagerAdapter updateAdapter() {
        if (bannerAdapter == null) {
            bannerAdapter = new BannerPagerAdapter(getContext());
            // The adapter is created once and reused, with its click callback routed to
            // openBanner.
            bannerAdapter.setOnBannerClickListener((position, imageView) -> openBanner(position));
        }
        bannerAdapter.setBanners(banners);
        return bannerAdapter;
    }

    private void openBanner(int position) {
        ViewPagerBanner banner = banners.get(position);
        Context context = getContext();
        // Records the tap before navigating. A banner with a push payload jumps through that
        // payload; otherwise it jumps through the banner itself.
        MainActivity.recordAdEvent(banner.getId(), "2", type, context, context.getClass().getSimpleName());
        if (banner.getPush() != null) {
            JumpManager.getInstance().jump(context, new JumpParam().setGtPush(banner.getPush().toString()));
        } else {
            JumpManager.getInstance().jump(context, new JumpParam(banner));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the carousel on each attach, removing it first so there is never more than one
        // pending post.
        removeCallbacks(carousel);
        postDelayed(carousel, CAROUSEL_INTERVAL_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(carousel);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height wraps only the dot diameter plus vertical padding; for example, at density 2
        // the dots are 12 pixels tall before padding.
        int height = (int) (dotRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn for one banner or none, matching the carousel, which also stops paging
        // when count <= 1.
        if (!dotsVisible || count <= 1 || pager == null) {
            return;
        }
        int current = pager.getCurrentItem() % count;
        // The row width is count diameters plus count-1 gaps, centred. For example, at density 2
        // with 3 dots the row is 3*12 + 2*16 = 68 pixels, so the first dot's centre is at
        // (width-68)/2 + 6.
        float total = count * dotRadius * 2 + (count - 1) * dotGap;
        float x = (getWidth() - total) / 2 + dotRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            dotPaint.setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(x, y, dotRadius, dotPaint);
            x += dotRadius * 2 + dotGap;
        }
    }
}
