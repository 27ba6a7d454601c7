/*
 * Scopes two nested classes, ModuleListBean and AuthArrayBean, with identical read-only title and
 * icon fields. They are separate types, so one cannot be passed where the other is expected.
 */
package com.prisavan.bean;

public class FragmentQuestionBankData {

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

    public static class AuthArrayBean {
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
