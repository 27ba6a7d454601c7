/*
 * Holds an agreement's id together with its course's name and type, all as read-only text.
 */
package com.prisavan.bean;

public class MyAgreement {
    private String agreementid;
    private String coursename;
    private String coursetype;

    public String getAgreementid() {
        return agreementid;
    }

    public String getCoursename() {
        return coursename;
    }

    public String getCoursetype() {
        return coursetype;
    }
}
