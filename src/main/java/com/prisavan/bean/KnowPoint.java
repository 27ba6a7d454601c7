/*
 * Holds one knowledge point: its id, title and question count, which are read-only, and the study
 * count, answer count and accuracy, which have setters so they can be overwritten after loading.
 * The question and answer counts are ints, while the study count and accuracy stay text.
 */
package com.prisavan.bean;

public class KnowPoint {
    private String knowPointId;
    private String title;
    private int knowPointQuestionNum;
    private String knowPointStudyNum;
    private int answerNum;
    private String accuracy;

    public String getKnowPointId() {
        return knowPointId;
    }

    public String getTitle() {
        return title;
    }

    public int getKnowPointQuestionNum() {
        return knowPointQuestionNum;
    }

    public String getKnowPointStudyNum() {
        return knowPointStudyNum;
    }

    public void setKnowPointStudyNum(String knowPointStudyNum) {
        this.knowPointStudyNum = knowPointStudyNum;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(int answerNum) {
        this.answerNum = answerNum;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }
}
