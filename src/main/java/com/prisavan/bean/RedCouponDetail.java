/*
 * Carries one coupon's details: an outer holder with one nested CouponInfo, both Serializable so
 * the pair can be serialized as one object graph. Every method is a setter, so data goes in
 * through these methods and the class offers no way to read it back.
 */
package com.prisavan.bean;

import java.io.Serializable;

public class RedCouponDetail implements Serializable {
    private CouponInfo couponInfo;

    public void setCouponInfo(CouponInfo couponInfo) {
        this.couponInfo = couponInfo;
    }

    /**
     * Static nested, so it can be built and serialized without an outer instance. Amounts and the
     * end time are kept as strings exactly as supplied, with no parsing or checks.
     */
    public static class CouponInfo implements Serializable {
        private String couponId;
        private String couponType;
        private int commidityType;
        private String discountMoney;
        private String needMoney;
        private String endtime;
        private String isDraw;
        private String mystate;

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public void setCouponType(String couponType) {
            this.couponType = couponType;
        }

        public void setCommidityType(int commidityType) {
            this.commidityType = commidityType;
        }

        public void setDiscountMoney(String discountMoney) {
            this.discountMoney = discountMoney;
        }

        public void setNeedMoney(String needMoney) {
            this.needMoney = needMoney;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public void setIsDraw(String isDraw) {
            this.isDraw = isDraw;
        }

        public void setMystate(String mystate) {
            this.mystate = mystate;
        }
    }
}
