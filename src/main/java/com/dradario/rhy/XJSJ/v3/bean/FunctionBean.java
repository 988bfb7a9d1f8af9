/*
 * Catalogs twelve shop-management functions, each with an int code, a label and a mipmap icon. A
 * static block indexes the labels and icons by code into two maps. Instances separately carry
 * three int fields (name, status and unread-message count) that the maps never read.
 */
package com.dradario.rhy.XJSJ.v3.bean;

import com.dradario.rhy.XJSJ.R;

import java.util.HashMap;
import java.util.Map;

public class FunctionBean {

    /**
     * Codes run from 1 to 12 with no gaps. A new code needs a put into both maps, or lookups for
     * it return null.
     */
    public static final int SHOP_SERVICE = 1;
    public static final String SHOP_SERVICE_TEXT = "服务管理";
    /**
     * Icon values are R.mipmap resource ids: ints meant to be passed to resource-loading calls,
     * not shown or compared as numbers.
     */
    public static final int SHOP_SERVICE_ICON = R.mipmap.manager_01;

    public static final int SHOP_ORDERS = 2;
    public static final String SHOP_ORDERS_TEXT = "订单管理";
    public static final int SHOP_ORDERS_ICON = R.mipmap.manager_02;

    public static final int SHOP_SET = 3;
    public static final String SHOP_SET_TEXT = "店铺设置";
    public static final int SHOP_SET_ICON = R.mipmap.manager_03;

    public static final int SHOP_CHAT = 4;
    public static final String SHOP_CHAT_TEXT = "聊天消息";
    public static final int SHOP_CHAT_ICON = R.mipmap.manager_04;

    public static final int SHOP_SLIDE = 5;
    public static final String SHOP_SLIDE_TEXT = "轮播图设置";
    public static final int SHOP_SLIDE_ICON = R.mipmap.manager_05;

    public static final int SHOP_SERVICER = 6;
    public static final String SHOP_SERVICER_TEXT = "服务人员";
    public static final int SHOP_SERVICER_ICON = R.mipmap.manager_06;

    public static final int SHOP_SCANNER = 7;
    public static final String SHOP_SCANNER_TEXT = "店铺预览";
    public static final int SHOP_SCANNER_ICON = R.mipmap.manager_07;

    public static final int SHOP_BALANCE = 8;
    public static final String SHOP_BALANCE_TEXT = "店铺预存金";
    public static final int SHOP_BALANCE_ICON = R.mipmap.manager_08;

    public static final int SHOP_PRIV = 9;
    public static final String SHOP_PRIV_TEXT = "权限管理";
    public static final int SHOP_PRIV_ICON = R.mipmap.quanxian_icon;

    public static final int SHOP_SALES = 10;
    public static final String SHOP_SALES_TEXT = "营销管理";
    public static final int SHOP_SALES_ICON = R.mipmap.sale_manage;

    public static final int SHOP_GOODS = 11;
    public static final String SHOP_GOODS_TEXT = "商品管理";
    public static final int SHOP_GOODS_ICON = R.mipmap.shop_manage;

    public static final int SHOP_QRCODE = 12;
    public static final String SHOP_QRCODE_TEXT = "二维码";
    public static final int SHOP_QRCODE_ICON = R.mipmap.icon_shop_qr;

    /**
     * Keys are Integer codes, so get(SHOP_ORDERS) autoboxes 2 and returns that label, and a code
     * outside 1 to 12 returns null. As HashMaps, their iteration order follows hashing, not code
     * order.
     */
    public static final Map<Integer, String> PRIVILEGE_MAP = new HashMap<Integer, String>();
    public static final Map<Integer, Integer> PRIVILEGE_ICON_MAP = new HashMap<Integer, Integer>();

    static {
        PRIVILEGE_MAP.put(SHOP_SERVICE, SHOP_SERVICE_TEXT);
        PRIVILEGE_MAP.put(SHOP_ORDERS, SHOP_ORDERS_TEXT);
        PRIVILEGE_MAP.put(SHOP_SET, SHOP_SET_TEXT);
        PRIVILEGE_MAP.put(SHOP_CHAT, SHOP_CHAT_TEXT);
        PRIVILEGE_MAP.put(SHOP_SLIDE, SHOP_SLIDE_TEXT);
        PRIVILEGE_MAP.put(SHOP_SERVICER, SHOP_SERVICER_TEXT);
        PRIVILEGE_MAP.put(SHOP_SCANNER, SHOP_SCANNER_TEXT);
        PRIVILEGE_MAP.put(SHOP_BALANCE, SHOP_BALANCE_TEXT);
        PRIVILEGE_MAP.put(SHOP_PRIV, SHOP_PRIV_TEXT);
        PRIVILEGE_MAP.put(SHOP_SALES, SHOP_SALES_TEXT);
        PRIVILEGE_MAP.put(SHOP_GOODS, SHOP_GOODS_TEXT);
        PRIVILEGE_MAP.put(SHOP_QRCODE, SHOP_QRCODE_TEXT);
        // The icon map uses exactly the same twelve keys as the label map, so a code found in one
        // is also found in the other.
        PRIVILEGE_ICON_MAP.put(SHOP_SERVICE, SHOP_SERVICE_ICON);
        PRIVILEGE_ICON_MAP.put(SHOP_ORDERS, SHOP_ORDERS_ICON);
        PRIVILEGE_ICON_MAP.put(SHOP_SET, SHOP_SET_ICON);
        PRIVILEGE_ICON_MAP.put(SHOP_CHAT, SHOP_CHAT_ICON);
        PRIVILEGE_ICON_MAP.put(SHOP_SLIDE, SHOP_SLIDE_ICON);
        PRIVILEGE_ICON_MAP.put(SHOP_SERVICER, SHOP_SERVICER_ICON);
        PRIVILEGE_ICON_MAP.put(SHOP_SCANNER, SHOP_SCANNER_ICON);
        PRIVILEGE_ICON_MAP.put(SHOP_BALANCE, SHOP_BALANCE_ICON);
        PRIVILEGE_ICON_MAP.put(SHOP_PRIV, SHOP_PRIV_ICON);
        PRIVILEGE_ICON_MAP.put(SHOP_SALES, SHOP_SALES_ICON);
        PRIVILEGE_ICON_MAP.put(SHOP_GOODS, SHOP_GOODS_ICON);
        PRIVILEGE_ICON_MAP.put(SHOP_QRCODE, SHOP_QRCODE_ICON);
    }

    /**
     * Has no access modifier, so classes in this package can read it directly as well as through
     * getName.
     */
    int name;

    public int getName() {
        return name;
    }

    public void setName(int name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUnReadMessage() {
        return unReadMessage;
    }

    public void setUnReadMessage(int unReadMessage) {
        this.unReadMessage = unReadMessage;
    }

    /**
     * These fields are declared after their accessors, which does not affect their use; both start
     * at zero.
     */
    int status;
    int unReadMessage;

}
