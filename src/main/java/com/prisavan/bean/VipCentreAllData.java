/*
 * Groups two read-only row types: ModuleListBean with title, icon and describe, and
 * ListBean.ModuleListBeanX with title, cover, joinNum, isToDaySign and miniPage. ListBean itself
 * has no members and only scopes ModuleListBeanX.
 */
package com.prisavan.bean;

public class VipCentreAllData {

    public static class ModuleListBean {
        private String title;
        private String icon;
        private String describe;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getDescribe() {
            return describe;
        }
    }

    public static class ListBean {

        public static class ModuleListBeanX {
            private String title;
            private String cover;
            private String joinNum;
            /**
             * joinNum and isToDaySign are strings, so a count or a flag test needs parsing or
             * string comparison by the caller.
             */
            private String isToDaySign;
            private String miniPage;

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }

            public String getJoinNum() {
                return joinNum;
            }

            public String getIsToDaySign() {
                return isToDaySign;
            }

            public String getMiniPage() {
                return miniPage;
            }
        }
    }
}
