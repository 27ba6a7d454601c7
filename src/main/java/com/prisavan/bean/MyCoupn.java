/*
 * Holds two coupon shapes with different field names: MyCoupn itself (couponId, discountMoney,
 * needMoney, status) and the nested BkktData (couponid, price, needamount, state). In both, the
 * time fields are the only ones with setters, so a caller can replace those values after loading
 * while everything else stays as filled. Amounts are kept as text, so any arithmetic needs parsing
 * by the caller.
 */
package com.prisavan.bean;

public class MyCoupn {
    private String couponId;
    private String couponType;
    private String commidityType;
    private String commodityScope;
    private String title;
    private String discountMoney;
    private String needMoney;
    private String starttime;
    private String endtime;
    private String status;

    public String getCouponId() {
        return couponId;
    }

    public String getCouponType() {
        return couponType;
    }

    public String getCommidityType() {
        return commidityType;
    }

    public String getCommodityScope() {
        return commodityScope;
    }

    public String getTitle() {
        return title;
    }

    public String getDiscountMoney() {
        return discountMoney;
    }

    public String getNeedMoney() {
        return needMoney;
    }

    public String getStarttime() {
        return starttime;
    }

    /**
     * Overwrites the loaded start time. Nothing here checks its format.
     */
    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getStatus() {
        return status;
    }

    /**
     * A static nested type with no link to any MyCoupn instance, where validtime takes the place
     * of endtime.
     */
    public static class BkktData {
        private String couponid;
        private String coupontype;
        private String title;
        private String price;
        private String needamount;
        private String starttime;
        private String validtime;
        private String state;

        public String getCouponid() {
            return couponid;
        }

        public String getCoupontype() {
            return coupontype;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getNeedamount() {
            return needamount;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getValidtime() {
            return validtime;
        }

        /**
         * Like setStarttime, this replaces the loaded value with whatever text is given.
         */
        public void setValidtime(String validtime) {
            this.validtime = validtime;
        }

        public String getState() {
            return state;
        }
    }
}
