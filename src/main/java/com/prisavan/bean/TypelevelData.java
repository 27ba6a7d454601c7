/*
 * The outer class only scopes ListBean, a read-only entry pairing an id and typelevelname with two
 * column ids, all kept as strings.
 */
package com.prisavan.bean;

public class TypelevelData {

    public static class ListBean {
        private String id;
        private String typelevelname;
        private String columnid1;
        private String columnid2;

        public String getId() {
            return id;
        }

        public String getTypelevelname() {
            return typelevelname;
        }

        public String getColumnid1() {
            return columnid1;
        }

        public String getColumnid2() {
            return columnid2;
        }
    }
}
