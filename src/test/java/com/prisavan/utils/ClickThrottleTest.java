/*
 * Checks that SafeClickListener drops a tap that comes within half a second of the last accepted
 * tap. Taps on two different views share that window, so a tap on one view can block a tap on
 * another.
 */
package com.prisavan.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClickThrottleTest {

    @Test
    public void aTapWithinHalfASecondOfTheLastOneAnywhereIsIgnored() throws Exception {
        List<String> taps = new ArrayList<>();
        View open = new View(RuntimeEnvironment.getApplication());
        View buy = new View(RuntimeEnvironment.getApplication());
        open.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                taps.add("open");
            }
        });
        buy.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                taps.add("buy");
            }
        });
        // The 600 ms sleep puts the first tap clear of any earlier window, so open is accepted.
        Thread.sleep(600);
        open.performClick();
        // This second open and the buy right after it both fall inside the window of the first
        // open and are dropped. After another 600 ms buy is accepted, giving [open, buy].
        open.performClick();
        buy.performClick();
        Thread.sleep(600);
        buy.performClick();
        assertEquals("[open, buy]", taps.toString());
    }
}
