package com.prisavan.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Wraps VipListBean, a live-session row with teacher, course and module names alongside the
 * session's day and time span. getTimerHintDateLately compares that span with the device clock on
 * every call and always returns text, never null.
 */
public class LiveListData {

    public static class VipListBean {
        private String title;
        private String teacher;
        private String teachericon;
        private String courseName;
        private String livemodule_title;
        private String liveday;
        private String liveDuration;

        public String getTitle() {
            return title;
        }

        public String getTeacher() {
            return teacher;
        }

        public String getTeachericon() {
            return teachericon;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getLivemodule_title() {
            return livemodule_title;
        }

        public String getLiveday() {
            return liveday;
        }

        public String getLiveDuration() {
            return liveDuration;
        }

        /**
         * "1" while live, "0" once over (replay), "即将开始HH:mm:ss" within the hour before the start,
         * "未开始" before that. Read from liveday ("yyyy-MM-dd") and liveDuration ("HH:mm-HH:mm").
         */
        public String getTimerHintDateLately() {
            // Missing fields, or a span without a dash, give "未开始" without any parsing.
            if (liveday == null || liveDuration == null || !liveDuration.contains("-")) {
                return "未开始";
            }
            String[] times = liveDuration.split("-");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            try {
                long start = format.parse(liveday.trim() + " " + times[0].trim()).getTime();
                long end = format.parse(liveday.trim() + " " + times[1].trim()).getTime();
                long now = System.currentTimeMillis();
                // End is checked before start, so a finished session is "0" even though now >=
                // start also holds. At exactly end, the result is still "1".
                if (now > end) {
                    return "0";
                }
                if (now >= start) {
                    return "1";
                }
                long seconds = (start - now) / 1000;
                // The limit is one hour inclusive. 1800 s left gives "即将开始00:30:00", exactly 3600
                // s gives "即将开始01:00:00", and 3601 s falls through to "未开始".
                if (seconds <= 3600) {
                    return String.format(Locale.CHINA, "即将开始%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
                }
                return "未开始";
            } catch (ParseException e) {
                // An unparsable day or time is treated as not started.
                return "未开始";
            }
        }
    }
}
