/*
 * Describes one red-envelope coupon offer with its per-user claims, read through getters, and
 * turns its endtime string into a countdown for display.
 */
package com.prisavan.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class RedEnvelopeCouponList {
    private int redType;
    private String type;
    private String couponType;
    private String discountMoney;
    private String cutPrice;
    private String rate;
    private int limitPerPerson;
    private int drawCouponCout;
    private String endtime;
    private List<UserCouponInfoBean> userCouponInfo;

    public int getRedType() {
        return redType;
    }

    public String getType() {
        return type;
    }

    public String getCouponType() {
        return couponType;
    }

    public String getDiscountMoney() {
        return discountMoney;
    }

    public String getCutPrice() {
        return cutPrice;
    }

    public String getRate() {
        return rate;
    }

    public int getLimitPerPerson() {
        return limitPerPerson;
    }

    public int getDrawCouponCout() {
        return drawCouponCout;
    }

    public List<UserCouponInfoBean> getUserCouponInfo() {
        return userCouponInfo;
    }

    /** Time left to claim, "HH:mm:ss" until endtime ("yyyy-MM-dd HH:mm:ss"); "00:00:00" once it has passed. */
    public String getTimerHintDate() {
        if (endtime == null) {
            return "";
        }
        try {
            // A new formatter is made on each call because SimpleDateFormat keeps parse state and
            // cannot be shared between threads; the string is read in the device's default time
            // zone.
            long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(endtime).getTime();
            // Integer division drops the partial second, so 1,999 ms left counts as one second; a
            // negative remainder becomes 0.
            long seconds = Math.max(0, (end - System.currentTimeMillis()) / 1000);
            // Hours are not wrapped into days: 30 hours left gives 30:00:00, and 7,509 seconds
            // gives 02:05:09.
            return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        } catch (ParseException e) {
            return "";
        }
    }

    public static class UserCouponInfoBean {
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
