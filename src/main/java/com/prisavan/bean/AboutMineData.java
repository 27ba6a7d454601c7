/*
 * Holds a title, content text and a choose flag, readable only through getters because no setters
 * or constructor are declared.
 */
package com.prisavan.bean;

public class AboutMineData {
    private String title;
    private String content;
    private boolean choose;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isChoose() {
        return choose;
    }
}
