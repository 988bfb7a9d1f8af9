/*
 * Holds one goods item with its pictures and selling shop as nested beans, through plain getters
 * and setters. Nothing here links selectCount to count or inventory. Nothing checks that
 * selectCount stays within stock either, so callers must enforce such limits. The nested ShopBean
 * is a different type from OrderBean.ShopBean, so code using both must name them by their outer
 * class.
 */
package com.dradario.rhy.XJSJ.v3.bean;

import java.util.List;

/**
 * One goods item as the goods lists and the goods detail answer it; selectCount is the number the
 * user has put into the cart (kept in the local goods table).
 */
public class GoodsBean {

    private String goodsId;
    /**
     * A top-level shopId is kept beside the nested shop, which carries no shopId of its own.
     */
    private String shopId;
    private String name;
    /**
     * Null when the answer has no pictures, so callers must check it before indexing.
     */
    private List<PicsBean> pics;
    /**
     * Prices are text. Arithmetic on them needs parsing, and an empty or malformed value fails at
     * that point.
     */
    private String price;
    private String eprice;
    private String format;
    private int inventory;
    private int salesInventory;
    private int salesNum;
    private int recommend;
    private String content;
    private double score;
    private int commentCount;
    /**
     * count and selectCount are separate ints, and no code here keeps them in step.
     */
    private int count;
    /**
     * An int defaulting to 0, so an item not yet in the cart reads as 0.
     */
    private int selectCount;
    /**
     * Null when the answer carries no shop, and the delivery prices below are then unreachable.
     */
    private ShopBean shop;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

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

    public List<PicsBean> getPics() {
        return pics;
    }

    public void setPics(List<PicsBean> pics) {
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

    public int getSalesInventory() {
        return salesInventory;
    }

    public void setSalesInventory(int salesInventory) {
        this.salesInventory = salesInventory;
    }

    public int getSalesNum() {
        return salesNum;
    }

    public void setSalesNum(int salesNum) {
        this.salesNum = salesNum;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public ShopBean getShop() {
        return shop;
    }

    public void setShop(ShopBean shop) {
        this.shop = shop;
    }

    /**
     * One picture of the goods.
     */
    public static class PicsBean {
        /**
         * The only field, so a picture is known solely by its URL text.
         */
        private String picUrl;

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }

    /**
     * The shop that sells the goods; the two delivery prices may be missing (null).
     */
    public static class ShopBean {
        private String shopTypeId;
        /**
         * Boxed Double, so a missing price stays null rather than 0. Unboxing a null into a double
         * throws a NullPointerException.
         */
        private Double priceBeginSend;
        private Double priceSend;

        public String getShopTypeId() {
            return shopTypeId;
        }

        public void setShopTypeId(String shopTypeId) {
            this.shopTypeId = shopTypeId;
        }

        /**
         * May return null. Check it before arithmetic.
         */
        public Double getPriceBeginSend() {
            return priceBeginSend;
        }

        public void setPriceBeginSend(Double priceBeginSend) {
            this.priceBeginSend = priceBeginSend;
        }

        public Double getPriceSend() {
            return priceSend;
        }

        public void setPriceSend(Double priceSend) {
            this.priceSend = priceSend;
        }
    }
}
