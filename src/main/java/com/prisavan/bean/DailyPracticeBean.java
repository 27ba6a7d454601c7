/*
 * Read-only holder for a date, a course title and a study count, each kept as a string.
 */
package com.prisavan.bean;

public class DailyPracticeBean {
    private String date;
    private String courseTitle;
    private String studyNum;

    public String getDate() {
        return date;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getStudyNum() {
        return studyNum;
    }
}
