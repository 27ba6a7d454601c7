/*
 * Leaf of the video tree, reached through VideolistTwo.getTwolist. Only ischeck is writable, and
 * isbuy and isfree are ints returned as given.
 */
package com.prisavan.bean;

import java.io.Serializable;

public class VideolistThree implements Serializable {
    private String vid;
    private String title;
    private String cover;
    private int isbuy;
    private int isfree;
    private boolean down;
    private boolean ischeck;

    public String getVid() {
        return vid;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public int getIsbuy() {
        return isbuy;
    }

    public int getIsfree() {
        return isfree;
    }

    public boolean isDown() {
        return down;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    /**
     * Returns the flag set by setIscheck, which is false on a new item.
     */
    public boolean ischeck() {
        return ischeck;
    }
}
