/*
 * The outer class only scopes DataBean, one short video entry.
 */
package com.prisavan.bean;

public class ShortVideoData {

    public static class DataBean {
        private String advoTitle;
        private String advoGraphic;
        /**
         * advoDuration and advoFlow are ints and read as 0 when absent, while advoCaTime stays a
         * raw string with no date parsing.
         */
        private int advoDuration;
        private int advoFlow;
        private String advoCaTime;

        public String getAdvoTitle() {
            return advoTitle;
        }

        public String getAdvoGraphic() {
            return advoGraphic;
        }

        public int getAdvoDuration() {
            return advoDuration;
        }

        public int getAdvoFlow() {
            return advoFlow;
        }

        public String getAdvoCaTime() {
            return advoCaTime;
        }
    }
}
