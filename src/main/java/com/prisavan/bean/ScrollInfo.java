/*
 * Wraps one title string, exposed only through a getter.
 */
package com.prisavan.bean;

public class ScrollInfo {
    private String title;

    public String getTitle() {
        return title;
    }
}
