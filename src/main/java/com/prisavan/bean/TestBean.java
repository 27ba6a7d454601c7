/*
 * Read-only row of three strings, title, addTime and state, with no date parsing of addTime.
 */
package com.prisavan.bean;

public class TestBean {
    private String title;
    private String addTime;
    private String state;

    public String getTitle() {
        return title;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getState() {
        return state;
    }
}
