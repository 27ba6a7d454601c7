/*
 * Holds one order's fields as read-only text: ids, types, commodity and course, cover, price,
 * goods count, validity, state names and flags, agreement id, and the zy, ytk and cModule fields
 * as they stand.
 */
package com.prisavan.bean;

import java.io.Serializable;

/**
 * Serializable lets an Order travel whole through Java serialization, for example as an Android
 * Bundle extra. No serialVersionUID is declared, so adding or renaming a field changes the
 * computed one and breaks reading of older serialized copies.
 */
public class Order implements Serializable {
    private String orderid;
    private String orderguid;
    private String orderType;
    private String ytkOrderType;
    private String commodityId;
    private String commodityTitle;
    private String courseid;
    private String coursename;
    private String cover;
    private String price;
    private String goodsNum;
    private String validTime;
    private String statename;
    private String curState;
    private String delState;
    private String agreementId;
    private String zyState;
    private String zyDingjin;
    private String cModule;

    public String getOrderid() {
        return orderid;
    }

    public String getOrderguid() {
        return orderguid;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getYtkOrderType() {
        return ytkOrderType;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public String getCommodityTitle() {
        return commodityTitle;
    }

    public String getCourseid() {
        return courseid;
    }

    public String getCoursename() {
        return coursename;
    }

    public String getCover() {
        return cover;
    }

    public String getPrice() {
        return price;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public String getValidTime() {
        return validTime;
    }

    public String getStatename() {
        return statename;
    }

    public String getCurState() {
        return curState;
    }

    public String getDelState() {
        return delState;
    }

    public String getAgreementId() {
        return agreementId;
    }

    public String getZyState() {
        return zyState;
    }

    public String getZyDingjin() {
        return zyDingjin;
    }

    /**
     * Named getcModule, matching the field cModule letter for letter after "get".
     */
    public String getcModule() {
        return cModule;
    }
}
