/*
 * Wraps a single title string, exposed only through its getter.
 */
package com.prisavan.bean;

public class TiWenStar {
    private String title;

    public String getTitle() {
        return title;
    }
}
