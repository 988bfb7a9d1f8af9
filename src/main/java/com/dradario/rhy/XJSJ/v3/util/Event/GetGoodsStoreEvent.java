/*
 * Describes a change to a product's saved state as a change flag plus the product's id and name,
 * and optionally its picture and summary. Three constructors fill more fields in turn. Any field
 * that a shorter constructor skips stays null until its setter is called, so subscribers must
 * allow for a missing picture or summary.
 */
package com.dradario.rhy.XJSJ.v3.util.Event;

/**
 * 商品收藏状态变动时经由事件总线发送的事件，携带商品的id、名称、图片与简介。
 *
 */

public class GetGoodsStoreEvent {
    private boolean isChange;
    /**
     * goods_sumary is filled only by the five-argument constructor or by its setter.
     */
    private String goods_name, goods_id, goods_pic, goods_sumary;

    /**
     * The id comes before the name in the argument list. Picture and summary are left null here.
     */
    public GetGoodsStoreEvent(boolean isChange, String goods_id, String goods_name) {
        this.isChange = isChange;
        this.goods_name = goods_name;
        this.goods_id = goods_id;
    }

    public GetGoodsStoreEvent(boolean isChange, String goods_id, String goods_name, String goods_pic) {
        this.isChange = isChange;
        this.goods_name = goods_name;
        this.goods_id = goods_id;
        this.goods_pic = goods_pic;
    }

    /**
     * This is the only constructor that fills all five fields.
     */
    public GetGoodsStoreEvent(boolean isChange, String goods_id, String goods_name, String goods_pic, String goods_sumary) {
        this.isChange = isChange;
        this.goods_name = goods_name;
        this.goods_id = goods_id;
        this.goods_pic = goods_pic;
        this.goods_sumary = goods_sumary;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public boolean isChange() {
        return isChange;
    }

    public void setIsChange(boolean isChange) {
        this.isChange = isChange;
    }

    public String getGoods_pic() {
        return goods_pic;
    }

    public void setGoods_pic(String goods_pic) {
        this.goods_pic = goods_pic;
    }

    public String getGoods_sumary() {
        return goods_sumary;
    }

    public void setGoods_sumary(String goods_sumary) {
        this.goods_sumary = goods_sumary;
    }
}
