/*
 * Holds a list of entries, each an image with a link target, title, ids, position and a nested
 * push object, as plain fields read through getters.
 */
package com.prisavan.bean;

import java.util.List;

public class ADMData {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Entries expose getters only, so values come from the full constructor or from a
     * reflection-based parser.
     */
    public static class ListBean {
        private String img;
        private String urlType;
        private String link;
        private String appPage;
        private String title;
        private String courseid;
        private String id;
        private String position;
        private String imgUrl;
        /**
         * PushBean is a separate type; an entry built without one keeps null here.
         */
        private PushBean push;

        /**
         * The no-argument constructor leaves every field null, which is what reflection-based
         * parsers start from.
         */
        public ListBean() {
        }

        /**
         * Arguments are assigned in the same order as the fields are declared.
         */
        public ListBean(String img, String urlType, String link, String appPage, String title, String courseid, String id, String position, String imgUrl, PushBean push) {
            this.img = img;
            this.urlType = urlType;
            this.link = link;
            this.appPage = appPage;
            this.title = title;
            this.courseid = courseid;
            this.id = id;
            this.position = position;
            this.imgUrl = imgUrl;
            this.push = push;
        }

        public String getImg() {
            return img;
        }

        public String getUrlType() {
            return urlType;
        }

        public String getLink() {
            return link;
        }

        public String getAppPage() {
            return appPage;
        }

        public String getTitle() {
            return title;
        }

        public String getCourseid() {
            return courseid;
        }

        public String getId() {
            return id;
        }

        public String getPosition() {
            return position;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public PushBean getPush() {
            return push;
        }
    }
}
