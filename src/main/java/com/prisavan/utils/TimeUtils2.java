package com.prisavan.utils;

import java.util.Locale;

/**
 * Play lengths of videos and the names given to downloaded videos.
 */
public class TimeUtils2 {

    /**
     * A play length in milliseconds as "mm:ss", or "HH:mm:ss" from one hour on.
     */
    public static String formatDuration(long millis) {
        // Truncated to whole seconds, so 59999 → "00:59"; negative lengths show "00:00".
        long seconds = Math.max(0, millis / 1000);
        if (seconds >= 3600) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A title made safe as a download file name: characters a file name cannot hold become "_".
     */
    public static String format(String name) {
        if (name == null) {
            return "";
        }
        // Trimmed first, then replaced, e.g. "a/b:c" → "a_b_c".
        return name.trim().replaceAll("[\\\\/:*?\"<>|\\r\\n\\t]", "_");
    }
}
