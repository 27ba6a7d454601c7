/*
 * Read-only pair of strings: module and descriptions.
 */
package com.prisavan.bean;

public class DoExercise {
    private String module;
    private String descriptions;

    public String getModule() {
        return module;
    }

    public String getDescriptions() {
        return descriptions;
    }
}
