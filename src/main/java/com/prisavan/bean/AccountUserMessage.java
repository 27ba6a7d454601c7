/*
 * Read-only holder for three string fields; isBind is text, not a boolean, so checks on it must
 * compare string values.
 */
package com.prisavan.bean;

public class AccountUserMessage {
    private String withdrawalsamount;
    private String isBind;
    private String idCardNo;

    public String getWithdrawalsamount() {
        return withdrawalsamount;
    }

    public String getIsBind() {
        return isBind;
    }

    public String getIdCardNo() {
        return idCardNo;
    }
}
