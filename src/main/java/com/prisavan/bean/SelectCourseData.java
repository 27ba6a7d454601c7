/*
 * The outer class is an empty namespace; the data lives in the static nested ListBean, one course
 * card with title, name, price and two string lists.
 */
package com.prisavan.bean;

import java.util.List;

public class SelectCourseData {

    public static class ListBean {
        private String title;
        private String coursename;
        private String price;
        /**
         * The lists are returned as stored, not copied, and are null when never filled.
         */
        private List<String> tagList;
        private List<String> teacherIconList;

        public String getTitle() {
            return title;
        }

        public String getCoursename() {
            return coursename;
        }

        public String getPrice() {
            return price;
        }

        public List<String> getTagList() {
            return tagList;
        }

        public List<String> getTeacherIconList() {
            return teacherIconList;
        }
    }
}
