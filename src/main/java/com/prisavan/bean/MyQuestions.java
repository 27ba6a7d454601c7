/*
 * Holds question entries as the nested ListBean, with state, problem_title, problem_description
 * and addtime as text. The outer class has no members and only namespaces ListBean.
 */
package com.prisavan.bean;

public class MyQuestions {

    public static class ListBean {
        private String state;
        private String problem_title;
        private String problem_description;
        private String addtime;

        public String getState() {
            return state;
        }

        public String getProblem_title() {
            return problem_title;
        }

        public String getProblem_description() {
            return problem_description;
        }

        public String getAddtime() {
            return addtime;
        }
    }
}
