/*
 * Holds a city name and a choose flag that has no setter and stays false unless filled
 * reflectively.
 */
package com.prisavan.bean;

public class ProvinceCityData {
    private String cityName;
    private boolean choose;

    public String getCityName() {
        return cityName;
    }

    public boolean isChoose() {
        return choose;
    }
}
