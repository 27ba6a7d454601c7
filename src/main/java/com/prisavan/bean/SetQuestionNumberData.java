/*
 * One title option paired with a choose flag, both read-only here.
 */
package com.prisavan.bean;

public class SetQuestionNumberData {
    private String title;
    private boolean choose;

    public String getTitle() {
        return title;
    }

    public boolean isChoose() {
        return choose;
    }
}
