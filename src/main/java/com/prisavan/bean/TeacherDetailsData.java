/*
 * The outer class only scopes ListBean, one review row with icon, usernick, addtime and advise
 * strings and an int xing.
 */
package com.prisavan.bean;

public class TeacherDetailsData {

    public static class ListBean {
        private String icon;
        private String usernick;
        private String addtime;
        private String advise;
        /**
         * xing is an int and reads 0 when absent; the four string fields are returned as stored.
         */
        private int xing;

        public String getIcon() {
            return icon;
        }

        public String getUsernick() {
            return usernick;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getAdvise() {
            return advise;
        }

        public int getXing() {
            return xing;
        }
    }
}
