/*
 * Models a three-level tree. The top object holds grade, memberSysId and a list of ListBean; each
 * ListBean holds a list of OnelistBean, and each OnelistBean holds a list of TwolistBean. Walking
 * the tree takes nested loops over getList, getOnelist and getTwolist, and any of these lists may
 * be null because nothing here initializes them. Only isshare can be changed, through a setter
 * that has no matching getter.
 */
package com.prisavan.bean;

import java.util.List;

public class ChaptersAndLessons {
    private String grade;
    private String memberSysId;
    private String isshare;
    private List<ListBean> list;

    public String getGrade() {
        return grade;
    }

    public String getMemberSysId() {
        return memberSysId;
    }

    public void setIsshare(String isshare) {
        this.isshare = isshare;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * jindu is a String, so callers must parse it if they need a number.
     */
    public static class ListBean {
        private String one;
        private String jindu;
        private List<OnelistBean> onelist;

        public String getOne() {
            return one;
        }

        public String getJindu() {
            return jindu;
        }

        public List<OnelistBean> getOnelist() {
            return onelist;
        }

        /**
         * OnelistBean and TwolistBean both carry a title and a vid, so a vid can appear at either
         * the second or the third level.
         */
        public static class OnelistBean {
            private String two;
            private String title;
            private String vid;
            private List<TwolistBean> twolist;

            public String getTwo() {
                return two;
            }

            public String getTitle() {
                return title;
            }

            public String getVid() {
                return vid;
            }

            public List<TwolistBean> getTwolist() {
                return twolist;
            }

            public static class TwolistBean {
                private String title;
                private String vid;

                public String getTitle() {
                    return title;
                }

                public String getVid() {
                    return vid;
                }
            }
        }
    }
}
