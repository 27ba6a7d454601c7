package com.prisavan.baijiayun;

import java.util.Objects;

/**
 * One Baijiayun download as VodDownloadManager stores it in its database "baijiayunvod"; the
 * field names are the column names its queries use ("label", "vodid"). Two rows are the same
 * download when label and vodid match. id is the row id the database binds on saving.
 */
public class BaijiayunDownloadInfo {

    private long id;
    private String label;
    private String tvid;
    private String vodid;
    private String token;
    private int type;
    private String categorylabel;
    private long fileLength;
    private String fileSavePath;
    private int state;
    private boolean autoRename;
    private boolean autoResume;

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTvid() {
        return tvid;
    }

    public void setTvid(String tvid) {
        this.tvid = tvid;
    }

    public String getVodid() {
        return vodid;
    }

    public void setVodid(String vodid) {
        this.vodid = vodid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCategorylabel(String categorylabel) {
        this.categorylabel = categorylabel;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    /**
     * Identity is label plus vodid only. id, state, paths and length are ignored, so a row whose
     * progress changed still equals the stored one. hashCode uses the same two fields and must
     * stay in step.
     */
    @Override
    public boolean equals(Object o) {
        // Also false for null; a subclass instance can still be equal.
        if (!(o instanceof BaijiayunDownloadInfo))
            return false;
        BaijiayunDownloadInfo other = (BaijiayunDownloadInfo) o;
        return Objects.equals(label, other.label) && Objects.equals(vodid, other.vodid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(label, vodid);
    }
}
