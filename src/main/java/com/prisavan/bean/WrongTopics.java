/*
 * One exam title with its list of WrongListBean rows, each a title, a courseId and an int num that
 * reads 0 when absent. getWrongList returns the stored list, which is null until filled.
 */
package com.prisavan.bean;

import java.util.List;

public class WrongTopics {
    private String examTitle;
    private List<WrongListBean> wrongList;

    public String getExamTitle() {
        return examTitle;
    }

    public List<WrongListBean> getWrongList() {
        return wrongList;
    }

    public static class WrongListBean {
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
