/*
 * One selectable grid cell: title and cardState are read-only, while state is the only writable
 * field, changed through setState and read by isState.
 */
package com.prisavan.bean;

public class SelectCourseGridData {
    private String title;
    private String cardState;
    private boolean state;

    public String getTitle() {
        return title;
    }

    public String getCardState() {
        return cardState;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
