/*
 * Read-only row with a title, content text and a boolean state; a default-constructed instance
 * returns null, null and false.
 */
package com.prisavan.bean;

public class RightsManagementData {
    private String title;
    private String content;
    private boolean state;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean getState() {
        return state;
    }
}
