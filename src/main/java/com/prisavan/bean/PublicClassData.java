/*
 * Namespaces ListBean, one public-class row with teacher data, two time descriptions (liveday with
 * liveDuration, and startTime with endTime), channelNumber, type, courseId and isBook. All fields
 * are read-only except isBook.
 */
package com.prisavan.bean;

public class PublicClassData {

    public static class ListBean {
        private String title;
        private String teacher;
        private String teachericon;
        /**
         * Unlike Vip_list and VipListBean, this row has no method that reads liveday and
         * liveDuration, so they come back as raw text.
         */
        private String liveday;
        private String liveDuration;
        private String startTime;
        private String endTime;
        private String channelNumber;
        private String type;
        private String courseId;
        private String isBook;

        public String getTitle() {
            return title;
        }

        public String getTeacher() {
            return teacher;
        }

        public String getTeachericon() {
            return teachericon;
        }

        public String getLiveday() {
            return liveday;
        }

        public String getLiveDuration() {
            return liveDuration;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getChannelNumber() {
            return channelNumber;
        }

        public String getType() {
            return type;
        }

        public String getCourseId() {
            return courseId;
        }

        public String getIsBook() {
            return isBook;
        }

        /**
         * The only setter, so a row's isBook can change in place after loading while everything
         * else stays as filled.
         */
        public void setIsBook(String isBook) {
            this.isBook = isBook;
        }
    }
}
