/*
 * Wraps Vip_list, a live-session row whose getHomeLiveModuleDateLately compares the session's day
 * and time span with the device clock. Each call builds its own formatter and reads the current
 * time, so the result changes from call to call.
 */
package com.prisavan.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LiveList {

    public static class Vip_list {
        private String title;
        private String liveday;
        private String liveDuration;

        public String getTitle() {
            return title;
        }

        public String getLiveday() {
            return liveday;
        }

        public String getLiveDuration() {
            return liveDuration;
        }

        /**
         * "1" while live, "0" once over, else the time left before the start as "HH:mm:ss".
         * Null when liveday ("yyyy-MM-dd") or liveDuration ("HH:mm-HH:mm") can't be read.
         */
        public String getHomeLiveModuleDateLately() {
            // Missing fields, or a span without a dash, return null before any parsing.
            if (liveday == null || liveDuration == null || !liveDuration.contains("-")) {
                return null;
            }
            String[] times = liveDuration.split("-");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            try {
                long start = format.parse(liveday.trim() + " " + times[0].trim()).getTime();
                long end = format.parse(liveday.trim() + " " + times[1].trim()).getTime();
                long now = System.currentTimeMillis();
                // End is checked first. At exactly the end instant, with start before it, now >
                // end is false, so the result is still "1".
                if (now > end) {
                    return "0";
                }
                if (now >= start) {
                    return "1";
                }
                // Whole seconds, truncated: 3725 s left gives "01:02:05". The hour part is not
                // wrapped at 24, so 25 hours prints "25:00:00".
                long seconds = (start - now) / 1000;
                return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
            } catch (ParseException e) {
                return null;
            }
        }
    }
}
