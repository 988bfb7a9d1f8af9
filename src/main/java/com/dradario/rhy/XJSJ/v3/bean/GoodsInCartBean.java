/*
 * Cart line for one goods item, taking a snapshot of the id, name, first picture, unit price and
 * quantity from a GoodsBean. goodsId carries the xUtils @Id annotation for database mapping.
 */
package com.dradario.rhy.XJSJ.v3.bean;

import com.lidroid.xutils.db.annotation.Id;

@SuppressWarnings("unused")
public class GoodsInCartBean {

    @Id
    private String goodsId;
    private String name;
    private String picS;
    private int number;
    private double price;
    private double totalPrice;

    /**
     * Leaves every field null or zero for the setters to fill.
     */
    public GoodsInCartBean(){

    }
    /**
     * totalPrice is computed only here: eprice "12.5" with num 3 gives 37.5, and later setNumber
     * or setPrice calls do not recompute it. The goods must have at least one picture, and eprice
     * must parse as a double, or an exception is thrown.
     */
    public GoodsInCartBean(GoodsBean goodsBean, int num) {
        this.goodsId = goodsBean.getGoodsId();
        this.name = goodsBean.getName();
        this.picS = goodsBean.getPics().get(0).getPicUrl();
        this.number = num;
        this.price = Double.parseDouble(goodsBean.getEprice());
        this.totalPrice = this.price * num;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicS() {
        return picS;
    }

    public void setPicS(String picS) {
        this.picS = picS;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
