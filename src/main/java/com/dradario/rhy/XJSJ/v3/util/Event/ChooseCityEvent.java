/*
 * Holds a chosen district and city name. Both are fixed at construction because the class has no
 * setters.
 */
package com.dradario.rhy.XJSJ.v3.util.Event;

/**
 * 该类为EventBus的载体，用以传递所选择的区县与城市名称。
 *
 */

public class ChooseCityEvent {
    private String areas;
    private String cistys;

    /**
     * The first argument becomes the area name and the second the city name, so swapping them
     * swaps what the two getters return.
     */
    public ChooseCityEvent(String areaStr, String cityStr) {
        areas = areaStr;
        cistys = cityStr;
    }

    public String getCityname() {
        return cistys;
    }

    public String getAreaName() {
        return areas;
    }
}
