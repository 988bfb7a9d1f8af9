/*
 * Plain holder for one ad entry, pairing a picture path and a display name with a shop id and a
 * shop-type id; every field is a String and reads null until set.
 */
package com.dradario.rhy.XJSJ.v3.bean;

public class AdBean {

    private String shopTypeId;
    private String picpath;
    private String name;
    private String shopId;

    public void setShopTypeId(String shopTypeId) {
        this.shopTypeId = shopTypeId;
    }

    public void setPicpath(String picpath) {
        this.picpath = picpath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopTypeId() {
        return shopTypeId;
    }

    public String getPicpath() {
        return picpath;
    }

    public String getName() {
        return name;
    }

    public String getShopId() {
        return shopId;
    }
}
