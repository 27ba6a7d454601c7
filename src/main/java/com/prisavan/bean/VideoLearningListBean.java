/*
 * Read-only list entry; videocount is a string, so a count that is compared or computed with must
 * be parsed first.
 */
package com.prisavan.bean;

public class VideoLearningListBean {
    private String title;
    private String cover;
    private String videocount;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getVideocount() {
        return videocount;
    }
}
