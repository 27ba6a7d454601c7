/*
 * Read-only holder for a title, an int state and a buy string.
 */
package com.prisavan.bean;

public class HighFrequencyQuestionBankData {
    private String title;
    private int state;
    private String buy;

    public String getTitle() {
        return title;
    }

    public int getState() {
        return state;
    }

    public String getBuy() {
        return buy;
    }
}
