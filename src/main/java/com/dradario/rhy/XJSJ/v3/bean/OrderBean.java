/*
 * Holds one order with its shop and goods lines as nested beans, through plain getters and
 * setters. The totals are stored as given. Nothing here sums the lines or checks that goodsCount
 * matches their counts, so any cross-check is up to callers. This ShopBean is a different type
 * from GoodsBean.ShopBean, so code using both must qualify the names.
 */
package com.dradario.rhy.XJSJ.v3.bean;

import java.util.List;

/**
 * One order as the buyer and seller order lists show it, with its shop and its goods lines.
 */
public class OrderBean {

    private String ordersId;
    private String ctime;
    /**
     * The order-level count is kept separately from each line's own goodsCount.
     */
    private int goodsCount;
    /**
     * Money is held as double, so sums can show rounding such as 0.1 + 0.2 giving
     * 0.30000000000000004. Format values before display.
     */
    private double priceCount;
    private double priceSend;
    private double priceLogistics;
    /**
     * Payment and order status are separate ints, both defaulting to 0 when absent.
     */
    private int statusPay;
    private int statusOrder;
    /**
     * Text shown for the status, kept beside the numeric code without being derived from it.
     */
    private String statusOrderMsg;
    private String refundReason;
    /**
     * Null when the answer carries no shop.
     */
    private ShopBean shop;
    /**
     * Null, not empty, when the answer has no lines, so iterating it needs a check.
     */
    private List<OrderDetailBean> orderDetail;

    public String getOrdersId() {
        return ordersId;
    }

    public void setOrdersId(String ordersId) {
        this.ordersId = ordersId;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public double getPriceCount() {
        return priceCount;
    }

    public void setPriceCount(double priceCount) {
        this.priceCount = priceCount;
    }

    public double getPriceSend() {
        return priceSend;
    }

    public void setPriceSend(double priceSend) {
        this.priceSend = priceSend;
    }

    public double getPriceLogistics() {
        return priceLogistics;
    }

    public void setPriceLogistics(double priceLogistics) {
        this.priceLogistics = priceLogistics;
    }

    public int getStatusPay() {
        return statusPay;
    }

    public void setStatusPay(int statusPay) {
        this.statusPay = statusPay;
    }

    public int getStatusOrder() {
        return statusOrder;
    }

    public void setStatusOrder(int statusOrder) {
        this.statusOrder = statusOrder;
    }

    public String getStatusOrderMsg() {
        return statusOrderMsg;
    }

    public void setStatusOrderMsg(String statusOrderMsg) {
        this.statusOrderMsg = statusOrderMsg;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public ShopBean getShop() {
        return shop;
    }

    public void setShop(ShopBean shop) {
        this.shop = shop;
    }

    public List<OrderDetailBean> getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(List<OrderDetailBean> orderDetail) {
        this.orderDetail = orderDetail;
    }

    /**
     * One goods line of an order.
     */
    public static class OrderDetailBean {
        private String goodsName;
        private String goodsPic;
        private String goodsFormat;
        /**
         * The unit price as a double. Multiplying by goodsCount for a line total is left to
         * callers.
         */
        private double goodsPrice;
        private int goodsCount;

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setGoodsPic(String goodsPic) {
            this.goodsPic = goodsPic;
        }

        public void setGoodsFormat(String goodsFormat) {
            this.goodsFormat = goodsFormat;
        }

        public double getGoodsPrice() {
            return goodsPrice;
        }

        public void setGoodsPrice(double goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public int getGoodsCount() {
            return goodsCount;
        }

        public void setGoodsCount(int goodsCount) {
            this.goodsCount = goodsCount;
        }
    }

    /**
     * The shop of an order.
     */
    public static class ShopBean {
        /**
         * Both shopId and shopTypeId are held here, unlike GoodsBean's nested shop, which has only
         * the type id.
         */
        private String shopId;
        private String shopTypeId;
        private String name;
        private String pic;
        private String phone;
        /**
         * Kept as text and passed on unparsed.
         */
        private String payType;

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public String getShopTypeId() {
            return shopTypeId;
        }

        public void setShopTypeId(String shopTypeId) {
            this.shopTypeId = shopTypeId;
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

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }
    }
}
