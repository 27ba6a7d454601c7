/*
 * Read-only holder for a chapter's id, titles, unit total and study rate.
 */
package com.prisavan.bean;

public class ChapterStudyInfo {
    private String id;
    private String title;
    private String shortTitle;
    private String totalUnit;
    /**
     * The only int field; the others, totalUnit included, are strings and need parsing before
     * arithmetic.
     */
    private int studyRate;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public String getTotalUnit() {
        return totalUnit;
    }

    public int getStudyRate() {
        return studyRate;
    }
}
