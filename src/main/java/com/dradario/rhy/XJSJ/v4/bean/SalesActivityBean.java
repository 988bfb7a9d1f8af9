/*
 * Data holder for one goods item in a promotion. It pairs the normal price, inventory and sales
 * count with the promotion's own stock and sales. Its picture list reuses the picture type nested
 * in the v3 goods bean.
 */
package com.dradario.rhy.XJSJ.v4.bean;

import com.dradario.rhy.XJSJ.v3.bean.GoodsBean;
import java.util.List;

/**
 * A goods item in a promotion: salesInventory is what is left of the promotion stock, salesSalesNum
 * what was sold in it.
 */
public class SalesActivityBean {

    private String goodsId;
    private String name;
    /**
     * Entries use the type nested in v3 GoodsBean, so a change to that type also changes this
     * bean.
     */
    private List<GoodsBean.PicsBean> pics;
    private String price;
    /**
     * Both prices are kept as strings, so comparing or summing them needs parsing first.
     */
    private String eprice;
    /**
     * The goods' overall stock and sales count, kept apart from the promotion figures below.
     */
    private int inventory;
    private int salesNum;
    /**
     * Promotion counts. Nothing here ties them to inventory or salesNum, so no total is kept in
     * step.
     */
    private int salesInventory;
    private int salesSalesNum;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getEprice() {
        return eprice;
    }

    public void setEprice(String eprice) {
        this.eprice = eprice;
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

    public int getSalesInventory() {
        return salesInventory;
    }

    public void setSalesInventory(int salesInventory) {
        this.salesInventory = salesInventory;
    }

    public int getSalesSalesNum() {
        return salesSalesNum;
    }

    public void setSalesSalesNum(int salesSalesNum) {
        this.salesSalesNum = salesSalesNum;
    }
}
