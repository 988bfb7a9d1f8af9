/*
 * Holds one promotion and its goods as plain fields with getters and setters. Nothing here checks
 * that stimer precedes etimer or decides whether the promotion is running, so callers compare the
 * times themselves.
 */
package com.dradario.rhy.XJSJ.v3.bean;

import java.util.List;

/**
 * A promotion of the shop with its goods; stimer and etimer are epoch milliseconds.
 */
public class SalesTypeBean {

    private String salesId;
    private String name;
    /**
     * salesType is an int and value is text. How value is read for a given type is left to
     * callers.
     */
    private int salesType;
    private String value;
    /**
     * Both default to 0 when absent, which would read as the epoch start.
     */
    private long stimer;
    private long etimer;
    /**
     * Null when the promotion lists no goods.
     */
    private List<GoodsListBean> goodsList;

    public String getSalesId() {
        return salesId;
    }

    public void setSalesId(String salesId) {
        this.salesId = salesId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSalesType() {
        return salesType;
    }

    public void setSalesType(int salesType) {
        this.salesType = salesType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getStimer() {
        return stimer;
    }

    public void setStimer(long stimer) {
        this.stimer = stimer;
    }

    public long getEtimer() {
        return etimer;
    }

    public void setEtimer(long etimer) {
        this.etimer = etimer;
    }

    public List<GoodsListBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsListBean> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * One goods item in the promotion.
     */
    public static class GoodsListBean {
        /**
         * Carries no id field, only a name and two prices as text.
         */
        private String name;
        private String price;
        private String eprice;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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
    }
}
