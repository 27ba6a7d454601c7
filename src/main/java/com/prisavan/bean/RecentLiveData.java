/*
 * Groups live sessions by date: each ListBeanX holds a date text and its list of ListBean rows. A
 * row has an id, title, attr, an int theDay, start and end times, an int stateNum, subscription
 * data and a TeacherInfo. The nested lists are returned as stored and may be null.
 */
package com.prisavan.bean;

import java.util.List;

public class RecentLiveData {

    public static class ListBeanX {
        private String date;
        private List<ListBean> list;

        public String getDate() {
            return date;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * A static type nested two levels deep, referenced from outside as
         * RecentLiveData.ListBeanX.ListBean.
         */
        public static class ListBean {
            private String id;
            private String title;
            private String attr;
            private int theDay;
            private String starttime;
            private String endtime;
            private int stateNum;
            private String isSubscribe;
            private int subNum;
            private String subscribeNumber;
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

            public int getStateNum() {
                return stateNum;
            }

            public String getIsSubscribe() {
                return isSubscribe;
            }

            /**
             * isSubscribe and subNum are the row's only setters, so subscription state can change
             * in place. subscribeNumber, a separate text count, is not touched by them.
             */
            public void setIsSubscribe(String isSubscribe) {
                this.isSubscribe = isSubscribe;
            }

            public int getSubNum() {
                return subNum;
            }

            public void setSubNum(int subNum) {
                this.subNum = subNum;
            }

            public String getSubscribeNumber() {
                return subscribeNumber;
            }

            public TeacherInfo getTeacherInfo() {
                return teacherInfo;
            }
        }
    }
}
