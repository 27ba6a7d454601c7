package com.prisavan.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * The "push" of an ad, a banner or a home module: where a tap leads (isUrl "-1" = nowhere).
 * Its fields are the keys that JumpParam.setGtPush reads from toString().
 */
public class PushBean implements Serializable {
    /**
     * "-1" makes JumpParam.setGtPush stop before reading any other field.
     */
    private String isUrl;
    private String link;
    private String title;
    private boolean userBrowSer;
    private String pageId;
    private String moduleId;
    private String courseId;
    private String categoryId;
    private String videoId;
    private String commodityId;
    private String grade;
    private String channelNumber;
    private String noticeId;
    private String smallProgramAppId;
    private String minProgramPath;
    private String anyPage;
    private String transmissionContent;

    public String getIsUrl() {
        return isUrl;
    }

    /** The JSON that JumpParam.setGtPush reads. */
    @Override
    public String toString() {
        // Gson writes the field names as keys, so renaming a field changes what setGtPush finds.
        // Null fields are left out, which setGtPush reads as "", or "-1" for pageId.
        return new Gson().toJson(this);
    }
}
