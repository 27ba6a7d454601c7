/*
 * One banner entry as a mutable bean: every field has a getter and a setter that store and return
 * values as given. No field is parsed or checked, so callers get back exactly what was set,
 * including null.
 */
package com.prisavan.bean;

public class ViewPagerBanner {
    private String id;
    private String position;
    private String imgLink;
    private String link;
    private String title;
    private String appPage;
    private String urlType;
    private String courseid;
    /**
     * setPush stores the PushBean reference and getPush returns that same object, so changes made
     * through either are shared.
     */
    private PushBean push;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getImgLink() {
        return imgLink;
    }

    public void setImgLink(String imgLink) {
        this.imgLink = imgLink;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppPage() {
        return appPage;
    }

    public void setAppPage(String appPage) {
        this.appPage = appPage;
    }

    public String getUrlType() {
        return urlType;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public String getCourseid() {
        return courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public PushBean getPush() {
        return push;
    }

    public void setPush(PushBean push) {
        this.push = push;
    }
}
