/*
 * Read-only holder for title, content, price, time and utl, all strings, so price and time need
 * parsing before any arithmetic.
 */
package com.prisavan.bean;

public class ConfirmationOrdersData {
    private String title;
    private String content;
    private String price;
    private String time;
    private String utl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }

    public String getUtl() {
        return utl;
    }
}
