/*
 * Models an address-list response: a status code and a reason wrap one page of address items. A
 * sibling wrapper carries a single default address using the same item type.
 */
package com.dradario.rhy.XJSJ.v3.bean;

import java.io.Serializable;
import java.util.List;

//请求地址列表数据
public class AddressListInfo {


    public int respCode;
    public String reason;
    public AddressPageInfo result;

    public static class DefaultAddressInfo implements Serializable{
        public int respCode;
        public String reason;
        public AddressItemInfo result;
    }

    /**
     * Unlike the two types beside it, this page type is not Serializable, so only single items or
     * the default wrapper can be passed whole as Serializable.
     */
    public static class AddressPageInfo {//分页数据

        public int current_page; //当前页
        public int page_count;//总页数
        public String text;
        public List<AddressItemInfo> address_list;

    }

    public static class AddressItemInfo implements Serializable{//每条地址数据

        public int address_id;
        public String city;
        public String city_name;
        public String province;
        public String province_name;
        public String county;
        public String county_name;
        public String address;
        public String contact_man; //收货人
        public String contact_phone; //联系人电话
        public String id_card; //身份证
        public int isDefault; //是否为默认地址

    }

}
