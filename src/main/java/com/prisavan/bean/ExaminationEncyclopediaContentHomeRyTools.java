/*
 * Read-only holder for an article's id, title, head image, insert date, visit count, content and
 * URL name, plus a username.
 */
package com.prisavan.bean;

public class ExaminationEncyclopediaContentHomeRyTools {
    private String mArticleId;
    private String mTitle;
    private String mHeadImg;
    private String mInsertDate;
    private String mVisitNum;
    private String mArticleContent;
    private String mUrlName;
    /**
     * The getters for the m-prefixed fields keep the prefix, as in getmTitle, so callers and any
     * name-based mapping must use that exact spelling; username has no prefix and is read with
     * getUsername.
     */
    private String username;

    public String getmArticleId() {
        return mArticleId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmHeadImg() {
        return mHeadImg;
    }

    public String getmInsertDate() {
        return mInsertDate;
    }

    public String getmVisitNum() {
        return mVisitNum;
    }

    public String getmArticleContent() {
        return mArticleContent;
    }

    public String getmUrlName() {
        return mUrlName;
    }

    public String getUsername() {
        return username;
    }
}
