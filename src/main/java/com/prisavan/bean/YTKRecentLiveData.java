/*
 * The outer class only scopes two records: RecentLiveBean, one live session, and GoodsInfoBean, a
 * goods item with id, title, description and a price string.
 */
package com.prisavan.bean;

public class YTKRecentLiveData {

    public static class RecentLiveBean {
        private String id;
        private String title;
        private String attr;
        /**
         * theDay is an int and reads 0 when absent; starttime and endtime stay raw strings with no
         * date parsing.
         */
        private int theDay;
        private String starttime;
        private String endtime;
        /**
         * isSubscribe and subNum are the only fields with setters, and they are independent, so
         * changing one leaves the other as it was.
         */
        private String isSubscribe;
        private int subNum;
        /**
         * Embeds a TeacherInfo, returned as stored and null when never set.
         */
        private TeacherInfo teacherInfo;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAttr() {
            return attr;
        }

        public int getTheDay() {
            return theDay;
        }

        public String getStarttime() {
            return starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getIsSubscribe() {
            return isSubscribe;
        }

        public void setIsSubscribe(String isSubscribe) {
            this.isSubscribe = isSubscribe;
        }

        public int getSubNum() {
            return subNum;
        }

        public void setSubNum(int subNum) {
            this.subNum = subNum;
        }

        public TeacherInfo getTeacherInfo() {
            return teacherInfo;
        }
    }

    public static class GoodsInfoBean {
        private String id;
        private String title;
        private String description;
        private String price;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getPrice() {
            return price;
        }
    }
}
