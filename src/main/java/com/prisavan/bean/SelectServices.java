/*
 * The outer class only scopes ListBean, a read-only service entry whose activity flag, discount
 * and expiration date are all kept as raw strings with no parsing.
 */
package com.prisavan.bean;

public class SelectServices {

    public static class ListBean {
        private String isActivity;
        private String discount;
        private String expirationDate;

        public String getIsActivity() {
            return isActivity;
        }

        public String getDiscount() {
            return discount;
        }

        public String getExpirationDate() {
            return expirationDate;
        }
    }
}
