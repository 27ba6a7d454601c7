/*
 * Holds a list of ListBean rows, each pairing an int answerNum with an accuracy kept as a string.
 * getList returns the stored list, which is null until filled.
 */
package com.prisavan.bean;

import java.util.List;

public class ShuatiAnalysisData {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int answerNum;
        private String accuracy;

        public int getAnswerNum() {
            return answerNum;
        }

        public String getAccuracy() {
            return accuracy;
        }
    }
}
