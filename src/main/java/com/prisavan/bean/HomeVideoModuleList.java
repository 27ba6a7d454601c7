/*
 * Read-only holder for a title, short title, cover and studyNum, all strings; studyNum needs
 * parsing before numeric use.
 */
package com.prisavan.bean;

public class HomeVideoModuleList {
    private String title;
    private String shortTitle;
    private String cover;
    private String studyNum;

    public String getTitle() {
        return title;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public String getCover() {
        return cover;
    }

    public String getStudyNum() {
        return studyNum;
    }
}
