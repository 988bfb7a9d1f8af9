/*
 * Pairs a slide id with its picture string; both are plain fields that stay null until set and are
 * never checked.
 */
package com.dradario.rhy.XJSJ.v3.bean;

/**
 * One slide picture of the shop.
 */
public class SliderPicBean {

    private String shopSlideId;
    private String pic;

    public String getShopSlideId() {
        return shopSlideId;
    }

    public void setShopSlideId(String shopSlideId) {
        this.shopSlideId = shopSlideId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
