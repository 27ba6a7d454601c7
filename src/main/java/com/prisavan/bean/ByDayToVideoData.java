/*
 * The outer class is only a namespace for DataBean, which carries a title, photo, an int time and
 * a folw string, all read-only.
 */
package com.prisavan.bean;

public class ByDayToVideoData {

    public static class DataBean {
        private String title;
        private String photo;
        /**
         * Kept as an int, unlike the string fields beside it, so callers can use it as a number
         * directly.
         */
        private int time;
        private String folw;

        public String getTitle() {
            return title;
        }

        public String getPhoto() {
            return photo;
        }

        public int getTime() {
            return time;
        }

        public String getFolw() {
            return folw;
        }
    }
}
