/*
 * Holds an entry's title, int module, icon, image url and isActivity text, plus an optional
 * PushBean whose toString JSON is what JumpParam.setGtPush reads.
 */
package com.prisavan.bean;

public class Model {
    private String title;
    private int module;
    private String icon;
    private String imgUrl;
    private String isActivity;
    private PushBean push;

    public String getTitle() {
        return title;
    }

    public int getModule() {
        return module;
    }

    public String getIcon() {
        return icon;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIsActivity() {
        return isActivity;
    }

    public PushBean getPush() {
        return push;
    }
}
