/*
 * Holds a count and a list of HotHeadList article entries, each with an id, title, head image,
 * insert date, visit count, content, username and three typelevel3 fields. Nothing here ties count
 * to getList().size(), so the two can differ.
 */
package com.prisavan.bean;

import java.util.List;

public class HotHeadLinesData {
    private int count;
    private List<HotHeadList> list;

    public int getCount() {
        return count;
    }

    public List<HotHeadList> getList() {
        return list;
    }

    /**
     * Every field is a read-only string, so visitnum and insertdate need parsing for numeric or
     * date use.
     */
    public static class HotHeadList {
        private String id;
        private String title;
        private String headimg;
        private String insertdate;
        private String visitnum;
        private String articlecontent;
        private String username;
        private String typelevel3id;
        private String typelevel3name;
        private String typelevel3urlname;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getInsertdate() {
            return insertdate;
        }

        public String getVisitnum() {
            return visitnum;
        }

        public String getArticlecontent() {
            return articlecontent;
        }

        public String getUsername() {
            return username;
        }

        public String getTypelevel3id() {
            return typelevel3id;
        }

        public String getTypelevel3name() {
            return typelevel3name;
        }

        public String getTypelevel3urlname() {
            return typelevel3urlname;
        }
    }
}
