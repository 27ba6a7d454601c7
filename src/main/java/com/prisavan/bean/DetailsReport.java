/*
 * The outer class only scopes UnMasterListBean: a title with a list of KnowPointListBean entries,
 * each of which carries just a title. The list is null until filled.
 */
package com.prisavan.bean;

import java.util.List;

public class DetailsReport {

    public static class UnMasterListBean {
        private String title;
        private List<KnowPointListBean> knowPointList;

        public String getTitle() {
            return title;
        }

        public List<KnowPointListBean> getKnowPointList() {
            return knowPointList;
        }

        public static class KnowPointListBean {
            private String title;

            public String getTitle() {
                return title;
            }
        }
    }
}
