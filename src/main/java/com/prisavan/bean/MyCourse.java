/*
 * Holds only a course name, read-only and null until set reflectively.
 */
package com.prisavan.bean;

public class MyCourse {
    private String courseName;

    public String getCourseName() {
        return courseName;
    }
}
