/*
 * Holds two product records: Shopping, a course goods item with ids, two titles, a cover URL and
 * two price strings, and the nested ShopBkkt with its own id, category and price fields. Only
 * ShopBkkt implements Serializable. The nested class is static and holds no reference to the outer
 * one, so each is used on its own.
 */
package com.prisavan.bean;

import java.io.Serializable;

public class Shopping {
    private String id;
    private String courseId;
    private String title;
    private String longTitle;
    private String coverUrl;
    private String price;
    private String goodsPrice;

    public String getId() {
        return id;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }

    public String getLongTitle() {
        return longTitle;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public static class ShopBkkt implements Serializable {
        private String id;
        private String title;
        private String categoryTitle;
        private String banxing;
        private String cover;
        private String price;
        private String tPrice;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCategoryTitle() {
            return categoryTitle;
        }

        public String getBanxing() {
            return banxing;
        }

        public String getCover() {
            return cover;
        }

        public String getPrice() {
            return price;
        }

        /**
         * Reads tPrice; the getter's name is gettPrice, with a doubled t, and callers must use
         * that name.
         */
        public String gettPrice() {
            return tPrice;
        }
    }
}
