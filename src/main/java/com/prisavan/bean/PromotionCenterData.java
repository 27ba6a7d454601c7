/*
 * Namespaces CommodityListBean, one commodity with its long title, cover url, activity tag, prices
 * and commissionProportion as text.
 */
package com.prisavan.bean;

public class PromotionCenterData {

    public static class CommodityListBean {
        private String longTitle;
        private String coverUrl;
        private String activityTag;
        /**
         * isActivity is an int here, while Model keeps its isActivity as text. It is 0 when it was
         * never set.
         */
        private int isActivity;
        private String price;
        private String goodsPrice;
        private String commissionProportion;

        public String getLongTitle() {
            return longTitle;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getActivityTag() {
            return activityTag;
        }

        public int getIsActivity() {
            return isActivity;
        }

        public String getPrice() {
            return price;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public String getCommissionProportion() {
            return commissionProportion;
        }
    }
}
