/*
 * Limits how often an action may run, app-wide. tryAcquire grants a call only when more than the
 * given milliseconds have passed since the last granted call, through one shared static timestamp.
 */
package com.prisavan.utils;

public class ClickThrottle {
    private static long lastCallTime = 0L;

    public static boolean tryAcquire(int milliseconds) {
        long current = System.currentTimeMillis();
        if (current - lastCallTime > milliseconds) {
            lastCallTime = current;
            return true;
        }
        return false;
    }
}
