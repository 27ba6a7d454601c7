/*
 * Runs a periodic job for an activity. Subclasses implement onTick. start schedules it on the
 * instance's own single-thread executor, first after periodMillis and then periodMillis after each
 * run ends. cancel stops it so start can schedule again. onTick runs on the executor thread, not
 * the UI thread.
 */
package com.prisavan.utils;

import com.prisavan.activities.BaseActivity;

import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 定时器抽象类，新建一个对象启动后，间隔periodMillis毫秒调用一次onTick
 */
public abstract class PeriodicTaskRunner {
    private ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1);
    private ScheduledFuture scheduledTask;
    long periodMillis = 30_000L;//毫秒级
    protected BaseActivity activity;

    public PeriodicTaskRunner(BaseActivity activity) {
        this.activity = activity;
    }

    public void cancel() {
        if (scheduledTask != null) {
            // Passing true interrupts an onTick that is running. Clearing the reference lets a
            // later start schedule afresh.
            scheduledTask.cancel(true);
            scheduledTask = null;
        }
    }

    public void start() {
        // Repeated start calls do not stack tasks while one is scheduled.
        if (scheduledTask != null) return;
        // Fixed delay measures each wait from the end of the previous onTick, so a slow tick
        // pushes later ticks back.
        scheduledTask = executor.scheduleWithFixedDelay(new TickTask(), periodMillis, periodMillis, TimeUnit.MILLISECONDS);
    }

    protected abstract void onTick();

    /**
     * Extends TimerTask only to serve as the Runnable handed to the executor.
     */
    private class TickTask extends TimerTask {
        @Override
        public void run() {
            PeriodicTaskRunner.this.onTick();
        }
    }
}
