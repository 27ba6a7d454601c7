/*
 * Wraps a list of CollectListBean entries, each with a title, a courseId and an int num. The
 * getter returns the list by reference, and it is null if never filled.
 */
package com.prisavan.bean;

import java.util.List;

public class Collectiontips {
    private List<CollectListBean> collectList;

    public List<CollectListBean> getCollectList() {
        return collectList;
    }

    public static class CollectListBean {
        private String title;
        private String courseId;
        private int num;

        public String getTitle() {
            return title;
        }

        public String getCourseId() {
            return courseId;
        }

        public int getNum() {
            return num;
        }
    }
}
