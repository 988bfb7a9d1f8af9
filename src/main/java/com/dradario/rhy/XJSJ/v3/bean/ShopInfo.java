/*
 * Holds the seller's shop as a flat set of fields. Most ids are stored with a matching name (type,
 * class, category, province, city, area, and range with reangName), and each half is set on its
 * own. The accessors do no parsing or validation. Numeric-looking values such as score, grade,
 * commentCount and the two send prices stay Strings, while status and balance are primitives that
 * read 0 until set.
 */
package com.dradario.rhy.XJSJ.v3.bean;

import java.util.ArrayList;

/**
 * The shop of the logged-in seller, filled by hand from the shop answer; priList holds the
 * management functions the user may use.
 */
public class ShopInfo {

    private String shopId;
    private String name;
    /**
     * Each of these three id fields has a matching name field. Setting an id never updates its
     * name, so the two disagree if only one of them is changed.
     */
    private String shopTypeId;
    private String shopTypeName;
    private String shopClassId;
    private String shopClassName;
    private String shopCategoryId;
    private String shopCategoryName;
    /**
     * status is a primitive int, so an unset shop reads 0 rather than null; no codes are checked.
     */
    private int status;
    private String summary;
    private String pic;
    private String titpic;
    /**
     * score, grade and commentCount are Strings; a caller needing arithmetic must parse them and
     * handle null or non-numeric text.
     */
    private String score;
    private String grade;
    private String commentCount;
    /**
     * Location uses the same id-plus-name pairs as the shop types: province, city and area, then
     * range with reangName, each half set independently.
     */
    private String province;
    private String provinceName;
    private String city;
    private String cityName;
    private String area;
    private String areaName;
    private String range;
    private String reangName;
    private String address;
    private String phone;
    /**
     * opentime is free text; no time parsing happens here.
     */
    private String opentime;
    /**
     * balance is a double here but a String in UserInfo, so a value cannot be copied between the
     * two without conversion.
     */
    private double balance;
    private String license;
    /**
     * payType, priceBeginSend and priceSend stay raw Strings; no default applies when they are
     * never set, so they read null.
     */
    private String payType;
    private String priceBeginSend;
    private String priceSend;
    /**
     * shareUrl is stored verbatim; nothing here builds or checks it.
     */
    private String shareUrl;
    private int isMyShop;
    /**
     * priList is null until setPriList runs, so getPriList returns null for a shop filled without
     * it, and callers that iterate it need a null check.
     */
    private ArrayList<FunctionBean> priList;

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

    public String getShopTypeId() {
        return shopTypeId;
    }

    public void setShopTypeId(String shopTypeId) {
        this.shopTypeId = shopTypeId;
    }

    public String getShopTypeName() {
        return shopTypeName;
    }

    public void setShopTypeName(String shopTypeName) {
        this.shopTypeName = shopTypeName;
    }

    public String getShopClassId() {
        return shopClassId;
    }

    public void setShopClassId(String shopClassId) {
        this.shopClassId = shopClassId;
    }

    public String getShopClassName() {
        return shopClassName;
    }

    public void setShopClassName(String shopClassName) {
        this.shopClassName = shopClassName;
    }

    public String getShopCategoryId() {
        return shopCategoryId;
    }

    public void setShopCategoryId(String shopCategoryId) {
        this.shopCategoryId = shopCategoryId;
    }

    public String getShopCategoryName() {
        return shopCategoryName;
    }

    public void setShopCategoryName(String shopCategoryName) {
        this.shopCategoryName = shopCategoryName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitpic() {
        return titpic;
    }

    public void setTitpic(String titpic) {
        this.titpic = titpic;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getReangName() {
        return reangName;
    }

    public void setReangName(String reangName) {
        this.reangName = reangName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOpentime() {
        return opentime;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPriceBeginSend() {
        return priceBeginSend;
    }

    public void setPriceBeginSend(String priceBeginSend) {
        this.priceBeginSend = priceBeginSend;
    }

    public String getPriceSend() {
        return priceSend;
    }

    public void setPriceSend(String priceSend) {
        this.priceSend = priceSend;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setIsMyShop(int isMyShop) {
        this.isMyShop = isMyShop;
    }

    /**
     * Returns the stored list itself; a caller that adds or removes entries changes this shop's
     * list.
     */
    public ArrayList<FunctionBean> getPriList() {
        return priList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later edits to that list are seen through
     * getPriList.
     */
    public void setPriList(ArrayList<FunctionBean> priList) {
        this.priList = priList;
    }
}
