/*
 * Holds an id and a type that can be set but have no getters in this class.
 */
package com.prisavan.bean;

public class HeadNews {
    private String id;
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
