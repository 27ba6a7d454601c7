/*
 * Read-only holder for an item's ids, title, cover URL and two prices. Both prices are strings, so
 * any arithmetic or comparison needs parsing by the caller.
 */
package com.prisavan.bean;

public class BestSellerBean {
    private String id;
    private String courseId;
    private String title;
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

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }
}
