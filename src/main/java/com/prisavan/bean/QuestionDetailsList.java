/*
 * Holds one reply in a question thread: user and worker ids and names, reply text, a
 * comma-separated attachment list, add time, star rank and close state. Its helpers derive display
 * values: getTime trims a trailing ".0", getFirstPicUrl and getPicCount split reply_attachment,
 * and the isEmpty methods treat null and "" alike. All fields but reply_content have setters.
 */
package com.prisavan.bean;

import android.text.TextUtils;

public class QuestionDetailsList {
    private String userid;
    private String username;
    private String workerid;
    private String workername;
    private String reply_content;
    private String reply_attachment;
    private String addtime;
    private int starRank;
    /**
     * Starts at -1 rather than 0, so an instance never given a close state can be told apart from
     * one set to 0.
     */
    private int closeState = -1;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getWorkerid() {
        return workerid;
    }

    public void setWorkerid(String workerid) {
        this.workerid = workerid;
    }

    public String getWorkername() {
        return workername;
    }

    public void setWorkername(String workername) {
        this.workername = workername;
    }

    public String getReply_content() {
        return reply_content;
    }

    public String getReply_attachment() {
        return reply_attachment;
    }

    public void setReply_attachment(String reply_attachment) {
        this.reply_attachment = reply_attachment;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public int getStarRank() {
        return starRank;
    }

    public void setStarRank(int starRank) {
        this.starRank = starRank;
    }

    public int getCloseState() {
        return closeState;
    }

    public void setCloseState(int closeState) {
        this.closeState = closeState;
    }

    /** The add time as shown, without the trailing ".0" of the server's timestamps. */
    public String getTime() {
        if (addtime == null) {
            return "";
        }
        // Only a final ".0" is cut: "12:30:00.0" becomes "12:30:00", other text is returned
        // unchanged, and null becomes "".
        return addtime.endsWith(".0") ? addtime.substring(0, addtime.length() - 2) : addtime;
    }

    /** reply_attachment holds the picture urls separated by commas. */
    public String getFirstPicUrl() {
        // Null when there are no attachments. Otherwise the result is the text before the first
        // comma, trimmed, so " a.jpg ,b.jpg" gives "a.jpg".
        return isEmptyReplyAttachment() ? null : reply_attachment.split(",")[0].trim();
    }

    public int getPicCount() {
        if (isEmptyReplyAttachment()) {
            return 0;
        }
        int count = 0;
        // Blank entries are skipped, so "a.jpg, ,b.jpg" counts 2. String.split drops trailing
        // empty strings, so "a.jpg," counts 1.
        for (String url : reply_attachment.split(",")) {
            if (!TextUtils.isEmpty(url.trim())) {
                count++;
            }
        }
        return count;
    }

    public boolean isEmptyTime() {
        return TextUtils.isEmpty(addtime);
    }

    public boolean isEmptyReplyContent() {
        return TextUtils.isEmpty(reply_content);
    }

    public boolean isEmptyReplyAttachment() {
        return TextUtils.isEmpty(reply_attachment);
    }
}
