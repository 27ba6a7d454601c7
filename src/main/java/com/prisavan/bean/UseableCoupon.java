/*
 * Holds two coupon records with a parallel layout. UseableCoupon and its static nested BkktData
 * each hold a title, a coupon type, two amount strings, start and end time strings and a select
 * flag, under different names such as couponType and coupontype. In each class, select is the only
 * field with a setter, so a selection is kept on that one object and nowhere else. Code that
 * allows a single choice must clear the other items itself.
 */
package com.prisavan.bean;

public class UseableCoupon {
    private String title;
    private String couponType;
    private String commodityScope;
    private String discountMoney;
    private String needMoney;
    private String starttime;
    private String endtime;
    /**
     * Defaults to false, so a new item starts unselected.
     */
    private boolean select;

    public String getTitle() {
        return title;
    }

    public String getCouponType() {
        return couponType;
    }

    public String getCommodityScope() {
        return commodityScope;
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

    public String getEndtime() {
        return endtime;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public static class BkktData {
        private String title;
        private String coupontype;
        private String price;
        private String needamount;
        private String starttime;
        private String validtime;
        private boolean select;

        public String getTitle() {
            return title;
        }

        public String getCoupontype() {
            return coupontype;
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

        public String getValidtime() {
            return validtime;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
