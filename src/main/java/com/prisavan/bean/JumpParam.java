/*
 * Turns a ViewPagerBanner or a push's JSON text into one flat set of jump fields that callers read
 * through getters. The banner constructor hands off to setGtPush whenever the banner has a push,
 * so both paths fill the same fields. setGtPush returns this, so it can be chained after the
 * no-argument constructor. Absent data leaves strings null or empty and pageId at its default.
 */
package com.prisavan.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where a push, an ad or a banner leads: a link (opened first when present) or an app page
 * (pageId, "-1" = none) with its arguments. Read by JumpManager, stored as JSON by AppPreferences.
 */
public class JumpParam {
    private String link;
    private String title;
    private boolean userBrowSer;
    /**
     * The "-1" default means no app page for objects from the no-argument constructor, from a null
     * banner or from a skipped push.
     */
    private String pageId = "-1";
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

    public JumpParam() {
    }

    /** A banner's own push wins; otherwise its link (urlType "2" = outside browser) or app page. */
    public JumpParam(ViewPagerBanner banner) {
        // With no banner every field keeps its default, so the result has no link and no page.
        if (banner == null) {
            return;
        }
        if (banner.getPush() != null) {
            // The push replaces all fields, and returning here keeps the banner's own link, title,
            // page and course from being used.
            setGtPush(banner.getPush().toString());
            return;
        }
        link = banner.getLink();
        title = banner.getTitle();
        // "2".equals(...) gives false for a null or any other urlType instead of throwing.
        userBrowSer = "2".equals(banner.getUrlType());
        // A null or empty appPage keeps "-1" rather than storing an empty page id.
        if (!TextUtils.isEmpty(banner.getAppPage())) {
            pageId = banner.getAppPage();
        }
        courseId = banner.getCourseid();
    }

    /** Fills this from a push's JSON (PushBean.toString()); isUrl "-1" leaves it pointing nowhere. */
    public JumpParam setGtPush(String gtPush) {
        if (TextUtils.isEmpty(gtPush)) {
            return this;
        }
        try {
            JSONObject json = new JSONObject(gtPush);
            // Returning before any assignment leaves every field as it was.
            if ("-1".equals(json.optString("isUrl"))) {
                return this;
            }
            // optString yields "" for a missing key, so the fields filled here are empty strings,
            // not null as after the constructors.
            link = json.optString("link");
            title = json.optString("title");
            userBrowSer = json.optBoolean("userBrowSer");
            // The fallback covers a missing key, and the check below covers one that is present
            // but empty: {"pageId":""} also ends as "-1".
            pageId = json.optString("pageId", "-1");
            if (TextUtils.isEmpty(pageId)) {
                pageId = "-1";
            }
            moduleId = json.optString("moduleId");
            courseId = json.optString("courseId");
            categoryId = json.optString("categoryId");
            videoId = json.optString("videoId");
            commodityId = json.optString("commodityId");
            grade = json.optString("grade");
            channelNumber = json.optString("channelNumber");
            noticeId = json.optString("noticeId");
            smallProgramAppId = json.optString("smallProgramAppId");
            minProgramPath = json.optString("minProgramPath");
            anyPage = json.optString("anyPage");
            transmissionContent = json.optString("transmissionContent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, which matters because the constructors leave
     * null while setGtPush writes "".
     */
    public boolean isEmptyLink() {
        return TextUtils.isEmpty(link);
    }

    public boolean isEmptyModuleId() {
        return TextUtils.isEmpty(moduleId);
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public boolean isUserBrowSer() {
        return userBrowSer;
    }

    public String getPageId() {
        return pageId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public String getGrade() {
        return grade;
    }

    public String getChannelNumber() {
        return channelNumber;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public String getSmallProgramAppId() {
        return smallProgramAppId;
    }

    public String getMinProgramPath() {
        return minProgramPath;
    }

    public String getAnyPage() {
        return anyPage;
    }

    public String getTransmissionContent() {
        return transmissionContent;
    }
}
