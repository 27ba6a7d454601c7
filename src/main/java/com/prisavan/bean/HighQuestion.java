/*
 * Holds two parallel sections, each made of a purchase flag, a validity string and a list.
 * KnowPointListBean extends ErrListBean without adding anything, so both lists carry the same
 * title, study count, question count and knowPointType. Code written against ErrListBean therefore
 * also accepts KnowPointListBean entries.
 */
package com.prisavan.bean;

import java.util.List;

public class HighQuestion {
    private String isbuyKnowPointList;
    private String knowPointListValidity;
    private List<KnowPointListBean> knowPointList;
    private String isbuyErrList;
    private String errListValidity;
    private List<ErrListBean> errList;

    public String getIsbuyKnowPointList() {
        return isbuyKnowPointList;
    }

    public String getKnowPointListValidity() {
        return knowPointListValidity;
    }

    public List<KnowPointListBean> getKnowPointList() {
        return knowPointList;
    }

    public String getIsbuyErrList() {
        return isbuyErrList;
    }

    public String getErrListValidity() {
        return errListValidity;
    }

    public List<ErrListBean> getErrList() {
        return errList;
    }

    /**
     * An empty subclass: a distinct type that inherits every field and getter of ErrListBean.
     */
    public static class KnowPointListBean extends ErrListBean {
    }

    public static class ErrListBean {
        private String title;
        private String studyNum;
        private String questionNum;
        private String knowPointType;

        public String getKnowPointType() {
            return knowPointType;
        }

        public String getTitle() {
            return title;
        }

        public String getStudyNum() {
            return studyNum;
        }

        public String getQuestionNum() {
            return questionNum;
        }
    }
}
