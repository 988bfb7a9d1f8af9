/*
 * Data holder for one logistics way a shop offers: its id, name and freight.
 */
package com.dradario.rhy.XJSJ.v4.bean;

/**
 * A logistics way of the shop and its freight.
 */
public class LogisticsBean {

    private String logisticsId;
    private String name;
    /**
     * The freight is a string, so any arithmetic on it needs parsing first.
     */
    private String price;

    public String getLogisticsId() {
        return logisticsId;
    }

    public void setLogisticsId(String logisticsId) {
        this.logisticsId = logisticsId;
    }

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
}
