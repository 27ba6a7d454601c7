/*
 * Holds a single gzhName string exposed by one getter.
 */
package com.prisavan.bean;

public class AppGZHInfo {
    private String gzhName;

    public String getGzhName() {
        return gzhName;
    }
}
