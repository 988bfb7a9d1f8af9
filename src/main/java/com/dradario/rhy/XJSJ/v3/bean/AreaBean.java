/*
 * Mutable record for one area holding two String ids, a display name, an int sort key and a
 * coordinate pair; numeric fields read as zero until set.
 */
package com.dradario.rhy.XJSJ.v3.bean;

public class AreaBean {

    private String fid;
    private String areaId;
    /**
     * Latitude and longitude are separate doubles with no range check, so an area whose point was
     * never set reads as 0.0, 0.0.
     */
    private double latitude;
    private String name;
    private int sort;
    private double longitude;

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getFid() {
        return fid;
    }

    public String getAreaId() {
        return areaId;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getName() {
        return name;
    }

    public int getSort() {
        return sort;
    }

    public double getLongitude() {
        return longitude;
    }
}
