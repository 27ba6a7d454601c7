/*
 * The outer class only scopes ModuleListBean, a read-only pair of title and icon strings.
 */
package com.prisavan.bean;

public class VipBenefitsBean {

    public static class ModuleListBean {
        private String title;
        private String icon;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }
    }
}
