/*
 * Holds one item's title, an int pro, and studyPeople as text, all read-only.
 */
package com.prisavan.bean;

public class PreexamQuestionsListContentData {
    private String title;
    private int pro;
    private String studyPeople;

    public String getTitle() {
        return title;
    }

    public int getPro() {
        return pro;
    }

    public String getStudyPeople() {
        return studyPeople;
    }
}
