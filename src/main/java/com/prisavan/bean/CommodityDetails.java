/*
 * The outer class only scopes freeGetHelpListBean, which pairs an icon string with a showIcon flag
 * that callers can check before displaying it.
 */
package com.prisavan.bean;

public class CommodityDetails {

    public static class freeGetHelpListBean {
        private String icon;
        private boolean showIcon;

        public String getIcon() {
            return icon;
        }

        public boolean isShowIcon() {
            return showIcon;
        }
    }
}
