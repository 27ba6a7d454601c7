/*
 * Summary of a study area: total, count, accuracy and isSign, all strings, plus a list of Module
 * entries. Everything is read-only, and counts kept as strings must be parsed before any
 * arithmetic.
 */
package com.prisavan.bean;

import java.util.List;

public class StudyModuleMsg {
    private String total;
    private String count;
    private String accuracy;
    private String isSign;
    private List<Module> moduleList;

    public String getTotal() {
        return total;
    }

    public String getCount() {
        return count;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public String getIsSign() {
        return isSign;
    }

    public List<Module> getModuleList() {
        return moduleList;
    }

    public static class Module {
        private String title;
        private String module;
        private String icon;
        private String isActivity;
        /**
         * sort is a string, so ordering by it compares text, and "10" sorts before "9" unless the
         * caller parses it.
         */
        private String sort;

        public String getTitle() {
            return title;
        }

        public String getModule() {
            return module;
        }

        public String getIcon() {
            return icon;
        }

        public String getIsActivity() {
            return isActivity;
        }

        public String getSort() {
            return sort;
        }
    }
}
