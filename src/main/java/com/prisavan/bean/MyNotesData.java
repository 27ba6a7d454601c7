/*
 * Namespaces NotesListBean, which pairs a notes title with a count, num, kept as text.
 */
package com.prisavan.bean;

public class MyNotesData {

    public static class NotesListBean {
        private String title;
        private String num;

        public String getTitle() {
            return title;
        }

        public String getNum() {
            return num;
        }
    }
}
