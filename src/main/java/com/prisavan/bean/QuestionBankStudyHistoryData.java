/*
 * Namespaces RecordListBean, one study-history record with module name, title, modify time,
 * wasteTime, answer and total counts, and accuracy. Every field, the counts included, is text, so
 * any comparison or ratio needs parsing first.
 */
package com.prisavan.bean;

public class QuestionBankStudyHistoryData {

    public static class RecordListBean {
        private String moduleName;
        private String title;
        private String modifyTime;
        private String wasteTime;
        private String answerNum;
        private String totalNum;
        private String accuracy;

        public String getModuleName() {
            return moduleName;
        }

        public String getTitle() {
            return title;
        }

        public String getModifyTime() {
            return modifyTime;
        }

        public String getWasteTime() {
            return wasteTime;
        }

        public String getAnswerNum() {
            return answerNum;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public String getAccuracy() {
            return accuracy;
        }
    }
}
