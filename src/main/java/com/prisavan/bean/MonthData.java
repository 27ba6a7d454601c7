/*
 * Wraps a list of ListBean entries, each with a title, an int state and a statename, an accuracy,
 * and start and end times kept as text. getList hands out the stored list itself and returns null
 * if none was set.
 */
package com.prisavan.bean;

import java.util.List;

public class MonthData {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String title;
        private int state;
        private String statename;
        private String accuracy;
        private String starttime;
        private String endtime;

        public String getTitle() {
            return title;
        }

        public int getState() {
            return state;
        }

        public String getStatename() {
            return statename;
        }

        public String getAccuracy() {
            return accuracy;
        }

        public String getStarttime() {
            return starttime;
        }

        public String getEndtime() {
            return endtime;
        }
    }
}
