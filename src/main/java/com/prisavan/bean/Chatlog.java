/*
 * Holds one chat entry: a nickname, an icon URL string, the message text and a long timestamp. The
 * three strings have setters, but timestamp is read-only and stays 0 unless it is assigned some
 * other way.
 */
package com.prisavan.bean;

public class Chatlog {
    private String nickname;
    private String icourl;
    private String chatcontent;
    private long timestamp;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIcourl() {
        return icourl;
    }

    public void setIcourl(String icourl) {
        this.icourl = icourl;
    }

    public String getChatcontent() {
        return chatcontent;
    }

    public void setChatcontent(String chatcontent) {
        this.chatcontent = chatcontent;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
