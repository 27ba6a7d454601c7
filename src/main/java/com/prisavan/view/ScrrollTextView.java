/*
 * Cycles through a copied list of ScrollInfo titles on a single line. setList replaces the list
 * and rewinds to the first entry but changes nothing on screen until startScroll is called.
 * startScroll shows the entry and, when there are at least two, posts a runnable that advances
 * every three seconds with a slide-in from below. The scrolling flag records that cycling is
 * active, so the runnable can be reposted after the view is attached to a window again.
 */
package com.prisavan.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.prisavan.bean.ScrollInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical notice ticker: shows one ScrollInfo title at a time and slides the next one in from
 * below every few seconds.
 */
public class ScrrollTextView extends TextView {
    private static final long INTERVAL_MS = 3000L;
    private static final long ANIM_MS = 400L;

    private final List<ScrollInfo> infos = new ArrayList<>();
    private int index;
    private boolean scrolling;

    private final Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            if (infos.isEmpty()) {
                scrolling = false;
                return;
            }
            // The index wraps with modulo; for example, three entries go 0, 1, 2, 0.
            index = (index + 1) % infos.size();
            showCurrent(true);
            postDelayed(this, INTERVAL_MS);
        }
    };

    public ScrrollTextView(Context context) {
        this(context, null);
    }

    public ScrrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setList(List<ScrollInfo> list) {
        infos.clear();
        if (list != null) {
            infos.addAll(list);
        }
        index = 0;
    }

    public void startScroll() {
        // Pending callbacks are removed first so that repeated startScroll calls never run several
        // cycles at once.
        removeCallbacks(nextRunnable);
        scrolling = false;
        if (infos.isEmpty()) {
            setText("");
            return;
        }
        showCurrent(false);
        if (infos.size() > 1) {
            scrolling = true;
            postDelayed(nextRunnable, INTERVAL_MS);
        }
    }

    private void showCurrent(boolean animate) {
        ScrollInfo info = infos.get(index);
        setText(info == null ? "" : info.getTitle());
        // The animation is skipped before layout, while the height is still 0, because the slide
        // would cover no distance.
        if (animate && getHeight() > 0) {
            TranslateAnimation in = new TranslateAnimation(0, 0, getHeight(), 0);
            in.setDuration(ANIM_MS);
            startAnimation(in);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrolling) {
            removeCallbacks(nextRunnable);
            postDelayed(nextRunnable, INTERVAL_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching stops the cycle but leaves scrolling set, so onAttachedToWindow can resume it.
        removeCallbacks(nextRunnable);
        super.onDetachedFromWindow();
    }
}
