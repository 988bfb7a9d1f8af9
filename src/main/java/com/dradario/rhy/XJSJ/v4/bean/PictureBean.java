/*
 * Data holder for one shop slide picture, with its id and picture address.
 */
package com.dradario.rhy.XJSJ.v4.bean;

/**
 * A slide picture of the shop; status 1 marks it selected.
 */
public class PictureBean {

    private String shopSlideId;
    private String pic;
    /**
     * An int flag; the class comment gives 1 as selected, and this class checks no other value.
     */
    private int status;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
