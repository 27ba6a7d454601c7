/*
 * Read-only record of a title, an orderid, an addtime string and a double amount.
 */
package com.prisavan.bean;

public class ConsumptionDetail {
    private String title;
    private String orderid;
    private String addtime;
    /**
     * A double, so decimal sums can carry binary rounding; for example, 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double amount;

    public String getTitle() {
        return title;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getAddtime() {
        return addtime;
    }

    public double getAmount() {
        return amount;
    }
}
