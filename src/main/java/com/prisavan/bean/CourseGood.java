/*
 * Read-only holder for a course item's ids, state, titles, cover, sales volume, two prices and
 * activity timing fields. Every value is a string except isActivity, so the price, hour and time
 * fields need parsing before arithmetic or comparison.
 */
package com.prisavan.bean;

public class CourseGood {
    private String id;
    private String courseId;
    private String state;
    private String title;
    private String longTitle;
    private String coverUrl;
    private String salesVolume;
    private String price;
    private String goodsPrice;
    /**
     * isActivity is an int flag while isDraw is a String, so the two are tested in different ways.
     */
    private int isActivity;
    private String activityTag;
    /**
     * preheatHour, starttime and endtime are plain strings, and this class neither relates them to
     * each other nor validates them.
     */
    private String preheatHour;
    private String starttime;
    private String endtime;
    private String isDraw;

    public String getId() {
        return id;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public String getLongTitle() {
        return longTitle;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getSalesVolume() {
        return salesVolume;
    }

    public String getPrice() {
        return price;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public int getIsActivity() {
        return isActivity;
    }

    public String getActivityTag() {
        return activityTag;
    }

    public String getPreheatHour() {
        return preheatHour;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getIsDraw() {
        return isDraw;
    }
}
