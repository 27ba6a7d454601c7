/*
 * Holds a problem's title and describe text, both read-only.
 */
package com.prisavan.bean;

public class ProblemData {
    private String title;
    private String describe;

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }
}
