/*
 * Holds a shop-page goods group id and name, with a selection flag that starts false and changes
 * only through setIsCheck, one item at a time.
 */
package com.dradario.rhy.XJSJ.v3.bean;

/**
 * A goods group shown on the shop page; isCheck marks the selected group.
 */
public class ShopInfoGoodsCategory {

    private String goodsCategoryId;
    private String name;
    private boolean isCheck;

    public String getGoodsCategoryId() {
        return goodsCategoryId;
    }

    public void setGoodsCategoryId(String goodsCategoryId) {
        this.goodsCategoryId = goodsCategoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Other groups keep their flags, so a caller that wants a single selection must clear them
     * itself.
     */
    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
