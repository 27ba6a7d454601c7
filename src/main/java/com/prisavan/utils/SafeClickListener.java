package com.prisavan.utils;

import android.view.View;

/**
 * Click listener that ignores taps coming within 500 ms of the last accepted one, so a double tap
 * does not run an action (such as opening a page) twice.
 */
public abstract class SafeClickListener implements View.OnClickListener {

    private static final int INTERVAL_MS = 500;

    @Override
    public void onClick(View v) {
        // Rejected taps are dropped, not delayed.
        if (ClickThrottle.tryAcquire(INTERVAL_MS)) {
            onSafeClick(v);
        }
    }

    public abstract void onSafeClick(View v);
}
