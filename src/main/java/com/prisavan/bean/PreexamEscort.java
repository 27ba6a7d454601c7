/*
 * Holds one subject offered for pre-exam escort: only getters expose its name and price, while the
 * check flag can also be set.
 */
package com.prisavan.bean;

public class PreexamEscort {
    private String subjectName;
    private double price;
    private boolean check;

    public String getSubjectName() {
        return subjectName;
    }

    public double getPrice() {
        return price;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
