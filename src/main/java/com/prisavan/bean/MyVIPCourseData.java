/*
 * Namespaces MyCourseListBean, one course row with names, type, cover, examStartTime, agreementid,
 * categoryId and curState, all as read-only text.
 */
package com.prisavan.bean;

public class MyVIPCourseData {

    public static class MyCourseListBean {
        /**
         * id and courseid are separate fields, so a row's own id need not equal the id of the
         * course it refers to.
         */
        private String id;
        private String courseid;
        private String coursename;
        private String coursetype;
        private String cover;
        private String examStartTime;
        private String agreementid;
        private String categoryId;
        private String curState;

        public String getId() {
            return id;
        }

        public String getCourseid() {
            return courseid;
        }

        public String getCoursename() {
            return coursename;
        }

        public String getCoursetype() {
            return coursetype;
        }

        public String getCover() {
            return cover;
        }

        public String getExamStartTime() {
            return examStartTime;
        }

        public String getAgreementid() {
            return agreementid;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getCurState() {
            return curState;
        }
    }
}
