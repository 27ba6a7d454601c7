/*
 * Carries one video's title, cover, videocode, last position as a long, kejianurl, videoListsId
 * and isEvaluation text. All fields are read-only and default to null or 0.
 */
package com.prisavan.bean;

public class MotionVideoData {
    private String title;
    private String cover;
    private String videocode;
    private long lastposition;
    private String kejianurl;
    private String videoListsId;
    private String isEvaluation;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getVideocode() {
        return videocode;
    }

    public long getLastposition() {
        return lastposition;
    }

    public String getKejianurl() {
        return kejianurl;
    }

    public String getVideoListsId() {
        return videoListsId;
    }

    public String getIsEvaluation() {
        return isEvaluation;
    }
}
