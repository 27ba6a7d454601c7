/*
 * Read-only holder for an icon, nickname, dealPrice and day, all strings, so dealPrice needs
 * parsing before any sums.
 */
package com.prisavan.bean;

public class CumulativeCustomer {
    private String icon;
    private String nickname;
    private String dealPrice;
    private String day;

    public String getIcon() {
        return icon;
    }

    public String getNickname() {
        return nickname;
    }

    public String getDealPrice() {
        return dealPrice;
    }

    public String getDay() {
        return day;
    }
}
