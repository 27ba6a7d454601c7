/*
 * Wraps a list of ListBean entries, each a read-only record of termid, grad, title, cover and
 * watchedTimes strings. The getter returns the list by reference and it is null until filled;
 * watchedTimes needs parsing before it can be used as a number.
 */
package com.prisavan.bean;

import java.util.List;

public class FreeVideoList {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String termid;
        private String grad;
        private String title;
        private String cover;
        private String watchedTimes;

        public String getTermid() {
            return termid;
        }

        public String getGrad() {
            return grad;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getWatchedTimes() {
            return watchedTimes;
        }
    }
}
