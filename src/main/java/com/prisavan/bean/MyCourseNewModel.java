/*
 * Holds a course card's title and icon plus isBuy, isUpdate and restDay. All are kept as text, so
 * flag and day checks must compare or parse strings.
 */
package com.prisavan.bean;

public class MyCourseNewModel {
    private String title;
    private String icon;
    private String isBuy;
    private String isUpdate;
    private String restDay;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getIsBuy() {
        return isBuy;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public String getRestDay() {
        return restDay;
    }
}
