/*
 * Read-only holder for a title, a vertical cover and a timelength string, plus three ints:
 * fictLearnNum, playNum and isLike.
 */
package com.prisavan.bean;

public class HomepageMicroClass {
    private String title;
    private String verticalCover;
    private String timelength;
    private int fictLearnNum;
    private int playNum;
    /**
     * isLike is an int, not a boolean, so callers compare it to a number.
     */
    private int isLike;

    public String getTitle() {
        return title;
    }

    public String getVerticalCover() {
        return verticalCover;
    }

    public String getTimelength() {
        return timelength;
    }

    public int getFictLearnNum() {
        return fictLearnNum;
    }

    public int getPlayNum() {
        return playNum;
    }

    public int getIsLike() {
        return isLike;
    }
}
