/*
 * Holds a user's account fields as strings, each read through a getter. isNewRegister is the only
 * field with a setter, so it is the one value callers can change on an existing object.
 */
package com.prisavan.bean;

public class Account {
    private String uid;
    private String sessionid;
    private String username;
    private String nickname;
    private String icon;
    private String tel;
    private String pwd;
    /**
     * Kept as a String rather than a boolean, so callers compare its text; it is null until
     * something assigns it.
     */
    private String isNewRegister;

    public String getUid() {
        return uid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIcon() {
        return icon;
    }

    public String getTel() {
        return tel;
    }

    public String getPwd() {
        return pwd;
    }

    public String getIsNewRegister() {
        return isNewRegister;
    }

    public void setIsNewRegister(String isNewRegister) {
        this.isNewRegister = isNewRegister;
    }
}
