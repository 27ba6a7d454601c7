/*
 * Describes one bottom-bar tab. The no-argument form leaves icon and selectionIcon to be filled
 * reflectively, while the three-argument form builds a tab from a drawable selector id.
 */
package com.prisavan.bean;

public class MainBarList {
    private String title;
    private String type;
    private String icon;
    private String selectionIcon;
    /**
     * Stays 0 for tabs made with the no-argument constructor.
     */
    private int selectorIconId;

    public MainBarList() {
    }

    /** A built-in tab: selector drawable, title and tab type. */
    public MainBarList(int selectorIconId, String title, int type) {
        this.selectorIconId = selectorIconId;
        this.title = title;
        // The int type is kept as its decimal text, so 2 becomes "2" and both kinds of tab expose
        // type as a String.
        this.type = String.valueOf(type);
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public String getSelectionIcon() {
        return selectionIcon;
    }

    public int getSelectorIconId() {
        return selectorIconId;
    }
}
