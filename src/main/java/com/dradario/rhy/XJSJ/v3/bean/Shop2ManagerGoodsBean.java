/*
 * Carries one goods entry for the seller's management list as independent fields with plain
 * accessors. Pictures reuse the picture type nested in GoodsBean, and setPics stores the list
 * reference it is given, so the caller and this bean share one list. The group id and group name
 * sit side by side, and nothing here keeps them in step.
 */
package com.dradario.rhy.XJSJ.v3.bean;

import java.util.List;

/**
 * A goods item or service in the seller's goods management; status 1 is on sale.
 */
public class Shop2ManagerGoodsBean {

    private String goodsId;
    private String name;
    private List<GoodsBean.PicsBean> pics;
    /**
     * price is a double while eprice is kept as a String, so the two are neither formatted nor
     * compared here.
     */
    private double price;
    private String eprice;
    private String format;
    /**
     * inventory and salesNum are ints that start at 0; no setter rejects negative values.
     */
    private int inventory;
    private int salesNum;
    /**
     * The on-sale meaning of 1 is not checked; setStatus stores any int.
     */
    private int status;
    /**
     * ctime stays in whatever text form it was set in.
     */
    private String ctime;
    private String goodsCategoryId;
    private String goodsCategoryName;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<GoodsBean.PicsBean> getPics() {
        return pics;
    }

    public void setPics(List<GoodsBean.PicsBean> pics) {
        this.pics = pics;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getEprice() {
        return eprice;
    }

    public void setEprice(String eprice) {
        this.eprice = eprice;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public int getSalesNum() {
        return salesNum;
    }

    public void setSalesNum(int salesNum) {
        this.salesNum = salesNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getGoodsCategoryId() {
        return goodsCategoryId;
    }

    public void setGoodsCategoryId(String goodsCategoryId) {
        this.goodsCategoryId = goodsCategoryId;
    }

    public String getGoodsCategoryName() {
        return goodsCategoryName;
    }

    public void setGoodsCategoryName(String goodsCategoryName) {
        this.goodsCategoryName = goodsCategoryName;
    }
}
