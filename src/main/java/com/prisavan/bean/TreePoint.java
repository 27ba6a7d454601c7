/*
 * Node of a tree list carrying ID and PARENTID strings, an ISLEAF value kept as a string rather
 * than a boolean, and an NNAME string. expand is the only field with a setter and starts false.
 */
package com.prisavan.bean;

public class TreePoint {
    private String ID;
    private String PARENTID;
    private String ISLEAF;
    private String NNAME;
    private boolean expand;
    /**
     * Also keeps a ChaptersAndLessons.ListBean and a nested TwolistBean, both returned as stored
     * references.
     */
    private ChaptersAndLessons.ListBean listBean1;
    private ChaptersAndLessons.ListBean.OnelistBean.TwolistBean twolistBean1;

    public String getID() {
        return ID;
    }

    public String getPARENTID() {
        return PARENTID;
    }

    public String getISLEAF() {
        return ISLEAF;
    }

    public String getNNAME() {
        return NNAME;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public ChaptersAndLessons.ListBean getListBean1() {
        return listBean1;
    }

    public ChaptersAndLessons.ListBean.OnelistBean.TwolistBean getTwolistBean1() {
        return twolistBean1;
    }
}
