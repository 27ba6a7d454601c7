/*
 * Built only through its four-argument constructor, which copies each argument into a private
 * field; no getters or setters are declared.
 */
package com.prisavan.bean;

public class HighFrequencyListContentData {
    private String title;
    private int pro;
    private String studyPeople;
    private boolean check;

    public HighFrequencyListContentData(String title, int pro, String studyPeople, boolean check) {
        this.title = title;
        this.pro = pro;
        this.studyPeople = studyPeople;
        this.check = check;
    }
}
