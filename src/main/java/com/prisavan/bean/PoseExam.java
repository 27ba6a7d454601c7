/*
 * Namespaces ListBean, which pairs a course id with its course name, both as read-only text.
 */
package com.prisavan.bean;

public class PoseExam {

    public static class ListBean {
        private String courseid;
        private String courseName;

        public String getCourseid() {
            return courseid;
        }

        public String getCourseName() {
            return courseName;
        }
    }
}
