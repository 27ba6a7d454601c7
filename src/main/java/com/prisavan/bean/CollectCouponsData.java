/*
 * The outer class only scopes two nested read-only holders. couponListBean covers a coupon's
 * title, amounts, end time, scope and use state. RecommendListBean covers a recommended item's
 * titles, cover, price and sales volume.
 */
package com.prisavan.bean;

public class CollectCouponsData {

    /**
     * Unlike its sibling, this class name starts with a lowercase letter, so every reference must
     * spell it couponListBean exactly.
     */
    public static class couponListBean {
        private String title;
        /**
         * Both amounts are strings, so numeric use needs parsing first; compared as text, "10"
         * sorts before "9".
         */
        private String discountMoney;
        private String needMoney;
        private String endtime;
        private String commodityScope;
        private String useState;

        public String getTitle() {
            return title;
        }

        public String getDiscountMoney() {
            return discountMoney;
        }

        public String getNeedMoney() {
            return needMoney;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getCommodityScope() {
            return commodityScope;
        }

        public String getUseState() {
            return useState;
        }
    }

    public static class RecommendListBean {
        private String title;
        private String longTitle;
        private String coverUrl;
        private String price;
        private String salesVolume;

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

        public String getSalesVolume() {
            return salesVolume;
        }
    }
}
