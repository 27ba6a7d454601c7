/*
 * Read-only exam entry. accuracy and unitQuestionNum are strings, so any arithmetic on them needs
 * parsing by the caller.
 */
package com.prisavan.bean;

public class SimulationPastExam {
    private String title;
    private String accuracy;
    private String unitQuestionNum;

    public String getTitle() {
        return title;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public String getUnitQuestionNum() {
        return unitQuestionNum;
    }
}
