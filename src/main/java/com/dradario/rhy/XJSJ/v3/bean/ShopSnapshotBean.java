/*
 * Holds one shop entry for the shop lists as independent fields. Here score is a float and grade
 * an int, unlike the String forms in ShopInfo; distance stays text and the coordinates are
 * doubles. saleList holds SalesBean entries from the v4 bean package.
 */
package com.dradario.rhy.XJSJ.v3.bean;

import com.dradario.rhy.XJSJ.v4.bean.SalesBean;
import java.util.List;

/**
 * A shop as the shop lists show it; unreadMsgCount is set by the app from the chat, not by the server.
 */
public class ShopSnapshotBean {

    private String shopId;
    /**
     * selerId and shopId are separate ids; nothing here links a shop to its seller beyond storing
     * both.
     */
    private String selerId;
    private String shopTypeId;
    private String name;
    private String pic;
    private String summary;
    /**
     * score is a float, so display code formats it itself; both score and grade read 0 when unset.
     */
    private float score;
    private int grade;
    /**
     * distance is kept as text, so no unit or rounding is applied here, and sorting by it needs
     * parsing first.
     */
    private String distance;
    private int salesMonthCount;
    /**
     * self is a plain int that reads 0 by default; this class gives its values no meaning.
     */
    private int self;
    private String shopTypeName;
    private String shopCategoryName;
    private String cityName;
    private String address;
    /**
     * latitude and longitude default to 0.0, which is a real coordinate. A caller therefore cannot
     * tell an unset position from one at 0,0 by value alone.
     */
    private double latitude;
    private double longitude;
    /**
     * saleList is null until set, and the setter keeps the caller's list rather than a copy.
     */
    private List<SalesBean> saleList;
    /**
     * Starts at 0 on every new instance, so a replacement bean shows no unread messages until its
     * setter is called again.
     */
    private int unreadMsgCount;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getSelerId() {
        return selerId;
    }

    public void setSelerId(String selerId) {
        this.selerId = selerId;
    }

    public String getShopTypeId() {
        return shopTypeId;
    }

    public void setShopTypeId(String shopTypeId) {
        this.shopTypeId = shopTypeId;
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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getSalesMonthCount() {
        return salesMonthCount;
    }

    public void setSalesMonthCount(int salesMonthCount) {
        this.salesMonthCount = salesMonthCount;
    }

    public int getSelf() {
        return self;
    }

    public void setSelf(int self) {
        this.self = self;
    }

    public String getShopTypeName() {
        return shopTypeName;
    }

    public void setShopTypeName(String shopTypeName) {
        this.shopTypeName = shopTypeName;
    }

    public String getShopCategoryName() {
        return shopCategoryName;
    }

    public void setShopCategoryName(String shopCategoryName) {
        this.shopCategoryName = shopCategoryName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public List<SalesBean> getSaleList() {
        return saleList;
    }

    public void setSaleList(List<SalesBean> saleList) {
        this.saleList = saleList;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }
}
