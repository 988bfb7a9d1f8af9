/*
 * Holds one search result shop as plain fields with getters and setters.
 */
package com.dradario.rhy.XJSJ.v3.bean;

/**
 * A service shop as the service shop search lists it.
 */
public class ServerShopBean {

    private String shopId;
    private String name;
    private String pic;
    private String shopCategoryName;
    /**
     * Text, so sorting by distance needs parsing, or it orders as strings, with "10" before "9".
     */
    private String distance;
    /**
     * An int defaulting to 0 when absent.
     */
    private int grade;
    private String cityName;
    /**
     * Coordinates are text and must be parsed to numbers before use on a map. A missing value
     * stays null.
     */
    private String latitude;
    private String longitude;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getShopCategoryName() {
        return shopCategoryName;
    }

    public void setShopCategoryName(String shopCategoryName) {
        this.shopCategoryName = shopCategoryName;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
