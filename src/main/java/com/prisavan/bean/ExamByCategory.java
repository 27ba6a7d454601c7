/*
 * Holds a category title and icon with a list of ExamListBean entries, each giving an id,
 * industryId, short title, icon URL and an int isShowUnit. All fields are read-only.
 */
package com.prisavan.bean;

import java.util.List;

public class ExamByCategory {
    private String title;
    private String icon;
    private List<ExamListBean> examList;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public List<ExamListBean> getExamList() {
        return examList;
    }

    public static class ExamListBean {
        private String id;
        private String industryId;
        private String shorttitle;
        private String iconurl;
        /**
         * An int rather than a boolean; this class does not fix which values callers test for.
         */
        private int isShowUnit;

        public String getId() {
            return id;
        }

        public String getIndustryId() {
            return industryId;
        }

        public String getShorttitle() {
            return shorttitle;
        }

        public String getIconurl() {
            return iconurl;
        }

        public int getIsShowUnit() {
            return isShowUnit;
        }
    }
}
