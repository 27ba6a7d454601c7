/*
 * Read-only holder for a title, an icon URL and two counts, queNum and unReadNum, both kept as
 * strings.
 */
package com.prisavan.bean;

public class CourseList {
    private String title;
    private String iconUrl;
    private String queNum;
    private String unReadNum;

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getQueNum() {
        return queNum;
    }

    public String getUnReadNum() {
        return unReadNum;
    }
}
