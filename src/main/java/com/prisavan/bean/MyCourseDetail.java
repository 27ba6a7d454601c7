/*
 * Holds a course detail's title and its end time, the latter as unparsed text.
 */
package com.prisavan.bean;

public class MyCourseDetail {
    private String title;
    private String endTime;

    public String getTitle() {
        return title;
    }

    public String getEndTime() {
        return endTime;
    }
}
