// Stands in for the shop's HTTP backend, which can't be had: the paths of opening, verifying and
// setting up a shop (the merchant's dashboard, shop settings, delivery fee, logistics, album).
package com.dradario.rhy.XJSJ.backend;

import static com.dradario.rhy.XJSJ.backend.ShopBackend.obj;
import static com.dradario.rhy.XJSJ.backend.ShopBackend.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.backend.ShopBackend.Fail;

/**
 * 开店与店铺设置。店铺行见 HomeApi；开店者的店 status 1（营业，买家可见），license 认证状态
 * "0" 未认证 "1" 认证中（交了认证资料）"2" 已认证 "3" 认证失败，认证资料存在店铺行的 auth 里。
 * 表 "logistics"：logisticsId, shopId, name, price；表 "shopPics"：shopSlideId, shopId, pic, status（1 轮播图）。
 */
public class MerchantApi {

    static void install(ShopBackend b) {
        // 某类型下的行业分组
        b.on("getshopclasslist", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject c : b.table("shopClasses")) {
                if (r.p("shopTypeId").isEmpty() || r.p("shopTypeId").equals(c.getString("shopTypeId"))) {
                    list.add(obj("shopClassId", c.getString("shopClassId"), "name", c.getString("name")));
                }
            }
            return ok(list);
        });

        // 开店：一个用户一家店；位置取所在区县的中心，开店即营业，待认证
        b.on("e/createshop", r -> {
            JSONObject u = r.user();
            if (b.find("shops", "usersId", u.getString("usersId")) != null) {
                throw new Fail(0, "您已经有店铺了");
            }
            String name = r.need("name", "请输入店铺的名字");
            JSONObject category = b.find("shopCategories", "shopCategoryId", r.need("shopCategoryId", "请选择行业分类"));
            if (category == null || !category.getString("shopClassId").equals(r.p("shopClassId"))) {
                throw new Fail(0, "请选择行业分类");
            }
            JSONObject area = b.find("areas", "areaId", r.need("area", "请选择所属地区"));
            if (area == null || !area.containsKey("lat")) {
                throw new Fail(0, "请选择所属地区");
            }
            JSONObject city = b.find("areas", "areaId", area.getString("fid"));
            JSONObject shop = obj("shopId", "s" + b.nextId("shops"), "usersId", u.getString("usersId"), "name", name,
                    "pic", "", "summary", r.p("summary"), "shopTypeId", r.need("shopTypeId", "请选择店铺类型"),
                    "shopClassId", category.getString("shopClassId"), "shopCategoryId", category.getString("shopCategoryId"),
                    "province", city.getString("fid"), "city", city.getString("areaId"), "area", area.getString("areaId"),
                    "address", r.need("address", "请填写详细地址"), "phone", r.p("phone").isEmpty() ? u.getString("phone") : r.p("phone"),
                    "opentime", r.p("opentime"), "range", r.p("range"), "latitude", area.getDoubleValue("lat"),
                    "longitude", area.getDoubleValue("lng"), "score", 5, "grade", 1, "self", 0, "recommend", 0,
                    "status", 1, "license", "0", "ctime", b.now());
            if (!r.p("payType").isEmpty()) {
                shop.put("payType", r.p("payType"));
            }
            synchronized (b) {
                b.table("shops").add(shop);
            }
            return ok(obj("shopId", shop.getString("shopId"), "name", name, "grade", "1"), "开店成功");
        });
    }

    /** 登录用户的店，没有则 status 0 */
    static JSONObject myShop(ShopBackend b, ShopBackend.Req r) {
        JSONObject shop = b.find("shops", "usersId", r.user().getString("usersId"));
        if (shop == null) {
            throw new Fail(0, "您还没有店铺");
        }
        return shop;
    }
}
