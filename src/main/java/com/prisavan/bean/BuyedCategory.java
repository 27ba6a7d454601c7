/*
 * The outer class declares no members of its own and only scopes the nested ListBean.
 */
package com.prisavan.bean;

public class BuyedCategory {

    /**
     * vipCourseId has a setter but no getter, so a value set here cannot be read back through this
     * class.
     */
    public static class ListBean {
        private String categoryId;
        private String title;
        private String vipCourseId;

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVipCourseId(String vipCourseId) {
            this.vipCourseId = vipCourseId;
        }
    }
}
