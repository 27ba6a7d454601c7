/*
 * Middle level of the video tree: it is listed by VideolistOne.getOnelist and holds its
 * VideolistThree children in twolist. It repeats the leaf's fields vid, title, cover, isbuy,
 * isfree, down and ischeck, and adds two and expland. The fields with setters are two, ischeck,
 * expland and twolist.
 */
package com.prisavan.bean;

import java.io.Serializable;
import java.util.List;

public class VideolistTwo implements Serializable {
    private String two;
    private String vid;
    private String title;
    private String cover;
    private int isbuy;
    private int isfree;
    private boolean down;
    private boolean ischeck;
    private boolean expland;
    private List<VideolistThree> twolist;

    public String getTwo() {
        return two;
    }

    public void setTwo(String two) {
        this.two = two;
    }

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

    public boolean isExpland() {
        return expland;
    }

    public void setExpland(boolean expland) {
        this.expland = expland;
    }

    public List<VideolistThree> getTwolist() {
        return twolist;
    }

    /**
     * Stores the list reference as passed, not a copy, so later edits to that list show through
     * getTwolist.
     */
    public void setTwolist(List<VideolistThree> twolist) {
        this.twolist = twolist;
    }

    public boolean ischeck() {
        return ischeck;
    }
}
