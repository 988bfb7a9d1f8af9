/*
 * Carries a located district and city name. The district can be changed afterwards, but the city
 * has no setter and stays as constructed.
 */
package com.dradario.rhy.XJSJ.v3.util.Event;

/**
 * 定位结果经由事件总线传递，携带区县与城市。
 *
 */

public class LocationEvent {
    private String district, cityStr;

    public LocationEvent(String district, String cityStr) {
        this.district = district;
        this.cityStr = cityStr;
    }

    public String getDistrict() {
        return district;
    }

    public String getCityStr() {
        return cityStr;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
