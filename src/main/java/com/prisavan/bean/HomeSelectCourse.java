/*
 * Holds the selected category and exam title, the template and unit-display settings, a list of
 * CourseListBean entries and a list of MainBarList tab entries. templateId, isShowUnit and the tab
 * list can be replaced through setters. isShowUnit has a setter but no getter.
 */
package com.prisavan.bean;

import java.util.List;

public class HomeSelectCourse {
    private String categoryId;
    private String examTitle;
    private int templateId;
    private int isShowUnit;
    private List<CourseListBean> courseList;
    private List<MainBarList> appTabbarList;

    public String getCategoryId() {
        return categoryId;
    }

    public String getExamTitle() {
        return examTitle;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public void setIsShowUnit(int isShowUnit) {
        this.isShowUnit = isShowUnit;
    }

    public List<CourseListBean> getCourseList() {
        return courseList;
    }

    public List<MainBarList> getAppTabbarList() {
        return appTabbarList;
    }

    public void setAppTabbarList(List<MainBarList> appTabbarList) {
        this.appTabbarList = appTabbarList;
    }

    /**
     * Returns true for both a null list and an empty one, so callers can check it before iterating
     * instead of testing for null themselves. For example, a freshly built object with no tab list
     * returns true.
     */
    public boolean isEmptyBarList() {
        return appTabbarList == null || appTabbarList.isEmpty();
    }

    public static class CourseListBean {
        private String id;
        private String title;
        private String shortTitle;
        /**
         * isSelect is a String, so selection is tested by comparing text.
         */
        private String isSelect;
        private String unitNum;
        private String queNum;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getShortTitle() {
            return shortTitle;
        }

        public String getIsSelect() {
            return isSelect;
        }

        public String getUnitNum() {
            return unitNum;
        }

        public String getQueNum() {
            return queNum;
        }
    }
}
