/*
 * One study file entry: title, url and a long size, which reads 0 when never set.
 */
package com.prisavan.bean;

public class StudyData {
    private String title;
    private String url;
    private long size;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }
}
