/*
 * The outer class only scopes ListBean, a titled group holding a list of Video items, each with an
 * id and a title. Callers iterate getVideoList, which is null if no list was set.
 */
package com.prisavan.bean;

import java.util.List;

public class FreeVideo {

    public static class ListBean {
        private String title;
        private List<Video> videoList;

        public String getTitle() {
            return title;
        }

        public List<Video> getVideoList() {
            return videoList;
        }

        public static class Video {
            private String id;
            private String title;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
