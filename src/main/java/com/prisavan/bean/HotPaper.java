/*
 * Read-only pair of a title and an int studyPeople.
 */
package com.prisavan.bean;

public class HotPaper {
    private String title;
    private int studyPeople;

    public String getTitle() {
        return title;
    }

    public int getStudyPeople() {
        return studyPeople;
    }
}
