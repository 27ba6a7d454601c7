/*
 * Holds one unit's id, title, question count and progress data, together with its list of
 * KnowPoint entries. The id, title and question count are read-only. The study count, accuracy,
 * the has flag and the KnowPoint list can be replaced through setters.
 */
package com.prisavan.bean;

import java.util.List;

public class ChapterUnti {
    private String unitid;
    private String title;
    private int unitQuestionNum;
    private String unitStudyNum;
    private String accuracy;
    private boolean has;
    /**
     * getKnowPoints and setKnowPoints pass the list by reference, so edits through either share
     * one list; it is null until set.
     */
    private List<KnowPoint> knowPoints;

    public String getUnitid() {
        return unitid;
    }

    public String getTitle() {
        return title;
    }

    public int getUnitQuestionNum() {
        return unitQuestionNum;
    }

    public String getUnitStudyNum() {
        return unitStudyNum;
    }

    public void setUnitStudyNum(String unitStudyNum) {
        this.unitStudyNum = unitStudyNum;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public boolean isHas() {
        return has;
    }

    public void setHas(boolean has) {
        this.has = has;
    }

    public List<KnowPoint> getKnowPoints() {
        return knowPoints;
    }

    public void setKnowPoints(List<KnowPoint> knowPoints) {
        this.knowPoints = knowPoints;
    }
}
