/*
 * Read-only bank entry of three strings, bankname, bankcode and icon, each null until filled.
 */
package com.prisavan.bean;

public class UnionPay {
    private String bankname;
    private String bankcode;
    private String icon;

    public String getBankname() {
        return bankname;
    }

    public String getBankcode() {
        return bankcode;
    }

    public String getIcon() {
        return icon;
    }
}
