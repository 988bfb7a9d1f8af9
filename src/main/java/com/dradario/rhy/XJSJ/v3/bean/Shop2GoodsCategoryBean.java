/*
 * Pairs a goods group's id and name with a selection flag for a list; the flag starts false and
 * changes only through setIsCheck.
 */
package com.dradario.rhy.XJSJ.v3.bean;

/**
 * A goods group of the shop; isCheck marks the group chosen in the list.
 */
public class Shop2GoodsCategoryBean {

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
     * Changes only this bean; the flags of other groups are left as they were.
     */
    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
