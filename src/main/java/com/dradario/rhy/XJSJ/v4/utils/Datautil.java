/*
 * Builds fixed local data as fastjson arrays: the sort options for nearby shops, and the shop
 * management menu cells filtered by industry type and by the user's powers. stringToList turns a
 * comma-separated power string into the list that getTradArray checks against each menu entry's
 * power number.
 */
package com.dradario.rhy.XJSJ.v4.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地固定数据：附近商家的排序方式、店铺管理的功能格子（按店铺行业和权限筛选）
 */
public class Datautil {

    /**
     * 店铺管理功能格子，按行业 mType 区分（0 超市、1 上门服务、2 外送、3 到店消费），
     * 每项为 {名称, 权限编号（见 FunctionBean），0 表示不受权限限制}；
     * 格子的图标为该项在本行业列表中的序号（从1开始），与 ShopManagerAdapter 的图标顺序一致
     */
    private static final Object[][][] TRAD_MENUS = {
            {{"商品管理", 11}, {"订单管理", 2}, {"服务人员", 6}, {"物流设置", 3}, {"营销管理", 10},
                    {"图片管理", 5}, {"预览店铺", 7}, {"权限管理", 9}, {"查看投诉", 0}},
            {{"商品管理", 11}, {"订单管理", 2}, {"服务人员", 6}, {"营销管理", 10},
                    {"图片管理", 5}, {"预览店铺", 7}, {"权限管理", 9}, {"查看投诉", 0}},
            {{"商品管理", 11}, {"订单管理", 2}, {"服务人员", 6}, {"外送费设置", 3}, {"营销管理", 10},
                    {"图片管理", 5}, {"预览店铺", 7}, {"权限管理", 9}, {"查看投诉", 0}},
            {{"商品管理", 11}, {"订单管理", 2}, {"服务人员", 6}, {"扫码核销", 3}, {"营销管理", 10},
                    {"图片管理", 5}, {"预览店铺", 7}, {"权限管理", 9}, {"查看投诉", 0}},
    };

    /**
     * 附近商家的排序方式，shopCategoryId 为上传的 order 值
     */
    public static JSONArray getSortData() {
        String[] names = {"距离最近", "好评优先", "人气最高"};
        JSONArray array = new JSONArray();
        for (int i = 0; i < names.length; i++) {
            JSONObject json = new JSONObject();
            json.put("name", names[i]);
            // Ids run 1, 2, 3 in name order, so 距离最近 gets "1".
            json.put("shopCategoryId", String.valueOf(i + 1));
            array.add(json);
        }
        return array;
    }

    /**
     * 把逗号分隔的权限串（如 "1,2,5,"）拆成列表，忽略空项
     */
    public static List<String> stringToList(String str) {
        List<String> list = new ArrayList<String>();
        // Null or empty input gives an empty list, never null.
        if (TextUtils.isEmpty(str)) {
            return list;
        }
        // Blank pieces are dropped, so "1,2,5," gives [1, 2, 5] and " , 3" gives [3].
        for (String item : str.split(",")) {
            if (!TextUtils.isEmpty(item.trim())) {
                list.add(item.trim());
            }
        }
        return list;
    }

    /**
     * 该行业的功能格子中有权限的那些，每项为 {"name": 名称, "imge": 图标序号}
     */
    public static JSONArray getTradArray(List<String> powerList, int type) {
        JSONArray array = new JSONArray();
        // A type outside the four industry rows gives an empty array instead of an index error.
        if (type < 0 || type >= TRAD_MENUS.length) {
            return array;
        }
        Object[][] menus = TRAD_MENUS[type];
        for (int i = 0; i < menus.length; i++) {
            int power = (Integer) menus[i][1];
            // Entries with power 0 always show. The rest show only if their number, as a string,
            // is in powerList, so a null list keeps only the power 0 entries. For type 1 with
            // powerList [2], only 订单管理 and 查看投诉 remain.
            if (power != 0 && (powerList == null || !powerList.contains(String.valueOf(power)))) {
                continue;
            }
            JSONObject json = new JSONObject();
            json.put("name", menus[i][0]);
            // The icon number is the entry's place in the full industry row, not in the filtered
            // result: in the example above the two entries get 2 and 8.
            json.put("imge", i + 1);
            array.add(json);
        }
        return array;
    }
}
