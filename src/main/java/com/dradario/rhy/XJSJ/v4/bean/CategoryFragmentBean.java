/*
 * Data holder for a shop class, with its id, name and picture, and the nested list of its shop
 * categories. Values are filled through the setters and read through the getters.
 */
package com.dradario.rhy.XJSJ.v4.bean;

import java.util.List;

/**
 * A shop class with its shop categories.
 */
public class CategoryFragmentBean {

    private String shopClassId;
    private String name;
    private String pic;
    /**
     * This stays null until it is set. The getter returns this same list instance, so changes made
     * through it also change this bean.
     */
    private List<ShopCategoryListBean> shopCategoryList;

    public String getShopClassId() {
        return shopClassId;
    }

    public void setShopClassId(String shopClassId) {
        this.shopClassId = shopClassId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public List<ShopCategoryListBean> getShopCategoryList() {
        return shopCategoryList;
    }

    public void setShopCategoryList(List<ShopCategoryListBean> shopCategoryList) {
        this.shopCategoryList = shopCategoryList;
    }

    /**
     * One shop category of the class.
     */
    public static class ShopCategoryListBean {
        /**
         * Nested holder for one category's id and display name; it holds no link back to its
         * parent class.
         */
        private String shopCategoryId;
        private String name;

        public String getShopCategoryId() {
            return shopCategoryId;
        }

        public void setShopCategoryId(String shopCategoryId) {
            this.shopCategoryId = shopCategoryId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
