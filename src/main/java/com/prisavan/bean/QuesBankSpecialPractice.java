/*
 * Holds one practice unit's title and int question count, plus its study count and accuracy as
 * text, all read-only.
 */
package com.prisavan.bean;

public class QuesBankSpecialPractice {
    private String title;
    private int unitQuestionNum;
    private String unitStudyNum;
    private String accuracy;

    public String getTitle() {
        return title;
    }

    public int getUnitQuestionNum() {
        return unitQuestionNum;
    }

    public String getUnitStudyNum() {
        return unitStudyNum;
    }

    public String getAccuracy() {
        return accuracy;
    }
}
