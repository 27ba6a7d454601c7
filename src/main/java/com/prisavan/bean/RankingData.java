/*
 * Namespaces ListBean, one ranking row with nickName, headImg and count, the count kept as text.
 */
package com.prisavan.bean;

public class RankingData {

    public static class ListBean {
        private String nickName;
        private String headImg;
        private String count;

        public String getNickName() {
            return nickName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getCount() {
            return count;
        }
    }
}
