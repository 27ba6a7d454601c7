/*
 * Checks PeriodicTaskRunner's timing with real sleeps. It ticks every periodMillis with the first
 * tick one period after start, and a second start while running does not double the rate. cancel
 * stops the ticks, and start works again after cancel.
 */
package com.prisavan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PeriodicTaskRunnerTest {

    @Test
    public void ticksEveryPeriodAfterStartOnceAndStopsOnCancel() throws Exception {
        AtomicInteger ticks = new AtomicInteger();
        // The constructor gets null here; onTick only counts.
        PeriodicTaskRunner runner = new PeriodicTaskRunner(null) {
            @Override
            protected void onTick() {
                ticks.incrementAndGet();
            }
        };
        // periodMillis is set before start so that the first schedule uses it.
        runner.periodMillis = 100;
        runner.start();
        runner.start();
        Thread.sleep(50);
        assertEquals("first tick comes one period after start", 0, ticks.get());
        Thread.sleep(480);
        int seen = ticks.get();
        // At about 530 ms with a 100 ms period, 5 ticks are due; the range of 3 to 6 allows for
        // timer jitter but fails at the roughly 10 that a doubled start would give.
        assertTrue("about 5 ticks in 530 ms, not twice that: " + seen, seen >= 3 && seen <= 6);

        runner.cancel();
        // Waiting 250 ms before the baseline lets any tick still under way at cancel be counted.
        Thread.sleep(250);
        int afterCancel = ticks.get();
        Thread.sleep(250);
        assertEquals(afterCancel, ticks.get());
        runner.start();
        Thread.sleep(250);
        assertTrue(ticks.get() > afterCancel);
        runner.cancel();
    }
}
