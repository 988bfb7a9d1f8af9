// Stands in for the shop's HTTP backend, which can't be had: the paths of opening, verifying and
// setting up a shop (the merchant's dashboard, shop settings, delivery fee, logistics, album).
package com.dradario.rhy.XJSJ.backend;

import static com.dradario.rhy.XJSJ.backend.ShopBackend.obj;
import static com.dradario.rhy.XJSJ.backend.ShopBackend.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.backend.ShopBackend.Fail;

import java.util.ArrayList;
import java.util.List;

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

        // 某分组下的分类：category 各项为分类，shopCategorySub 为其下可选的末级分类（这里即它自己）
        b.on("category", r -> {
            JSONArray list = new JSONArray();
            for (Object c : HomeApi.categories(b, r.need("shopClassId", "请选择分组"))) {
                JSONObject item = (JSONObject) c;
                JSONObject entry = obj("shopCategoryId", item.getString("shopCategoryId"), "name", item.getString("name"));
                entry.put("shopCategorySub", new JSONArray(java.util.Collections.singletonList(item)));
                list.add(entry);
            }
            return ok(obj("category", list));
        });

        // 服务范围（公里）
        b.on("e/getrange", r -> ok(obj("rangeList", b.table("ranges"))));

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

        // 店铺头像（店铺管理、店铺设置）
        ShopBackend.Api pic = r -> {
            JSONObject shop = myShop(b, r);
            ShopBackend.Upload file = r.uploads.containsKey("pic") ? r.uploads.get("pic") : r.uploads.get("logo");
            if (file == null || file.bytes.length == 0) {
                throw new Fail(0, "请选择图片");
            }
            shop.put("pic", b.keep(file));
            return ok(obj("pic", shop.getString("pic")), "修改成功");
        };
        b.on("manage/changepic", pic);
        b.on("manage/setshoplogo", pic);

        // 店铺的一项属性：名称、电话、营业时间、简介、支付方式
        b.on("manage/setshopattribute", r -> {
            JSONObject shop = myShop(b, r);
            String name = r.p("name");
            if (!java.util.Arrays.asList("name", "phone", "opentime", "summary", "payType").contains(name)) {
                throw new Fail(0, "参数有误");
            }
            shop.put(name, r.need("value", "内容不能为空"));
            return ok(null, "修改成功");
        });

        b.on("manage/setshopclassandcategory", r -> {
            JSONObject shop = myShop(b, r);
            JSONObject category = b.find("shopCategories", "shopCategoryId", r.need("categoryId", "请选择行业分类"));
            if (category == null || !category.getString("shopClassId").equals(r.p("classId"))) {
                throw new Fail(0, "请选择行业分类");
            }
            shop.put("shopClassId", category.getString("shopClassId"));
            shop.put("shopCategoryId", category.getString("shopCategoryId"));
            return ok(null, "修改成功");
        });

        b.on("manage/setshopaddress", r -> {
            JSONObject shop = myShop(b, r);
            JSONObject area = b.find("areas", "areaId", r.need("area", "请选择所属地区"));
            if (area == null || !area.containsKey("lat")) {
                throw new Fail(0, "请选择所属地区");
            }
            shop.put("address", r.need("address", "街道地址不能为空"));
            setArea(b, shop, area);
            return ok(null, "修改成功");
        });

        // 旧版店铺设置：整张表单一次提交；广告图 titpic 是空文件时不换
        b.on("manage/setshop", r -> {
            JSONObject shop = myShop(b, r);
            String name = r.need("name", "店铺名称不能为空");
            JSONObject category = b.find("shopCategories", "shopCategoryId", r.need("shopCategoryId", "请选择服务类型"));
            if (category == null || !category.getString("shopClassId").equals(r.p("shopClassId"))) {
                throw new Fail(0, "请选择服务类型");
            }
            JSONObject area = b.find("areas", "areaId", r.need("area", "请填写地址"));
            if (area == null || !area.containsKey("lat")) {
                throw new Fail(0, "请填写地址");
            }
            shop.put("address", r.need("address", "请填写地址"));
            setArea(b, shop, area);
            shop.put("name", name);
            shop.put("shopClassId", category.getString("shopClassId"));
            shop.put("shopCategoryId", category.getString("shopCategoryId"));
            for (String key : new String[] {"phone", "summary", "range", "opentime", "payType"}) {
                if (!r.p(key).isEmpty()) {
                    shop.put(key, r.p(key));
                }
            }
            ShopBackend.Upload titpic = r.uploads.get("titpic");
            if (titpic != null && titpic.bytes.length > 0) {
                shop.put("titpic", b.keep(titpic));
            }
            return ok(null, "修改成功");
        });

        // 起送价与配送费
        b.on("manage/setsendprice", r -> {
            JSONObject shop = myShop(b, r);
            try {
                shop.put("priceBeginSend", new java.math.BigDecimal(r.need("priceBeginSend", "请设置起送价")));
                shop.put("priceSend", new java.math.BigDecimal(r.need("priceSend", "请设置配送费")));
            } catch (NumberFormatException e) {
                throw new Fail(0, "金额有误");
            }
            return ok(null, "修改成功");
        });

        // 物流：店铺的列表（买家下单时选），店主增改删
        b.on("logisticslist", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject l : b.table("logistics")) {
                if (l.getString("shopId").equals(r.p("shopId"))) {
                    list.add(obj("logisticsId", l.getString("logisticsId"), "name", l.getString("name"), "price", l.getString("price")));
                }
            }
            return ok(list);
        });
        b.on("manage/addlogistics", r -> {
            JSONObject shop = myShop(b, r);
            JSONObject l = obj("logisticsId", "l" + b.nextId("logistics"), "shopId", shop.getString("shopId"));
            setLogistics(r, l);
            synchronized (b) {
                b.table("logistics").add(l);
            }
            return ok(null, "添加成功");
        });
        b.on("manage/updatelogistics", r -> {
            setLogistics(r, myRow(b, r, "logistics", "logisticsId"));
            return ok(null, "修改成功");
        });
        b.on("manage/deletelogistics", r -> {
            JSONObject l = myRow(b, r, "logistics", "logisticsId");
            synchronized (b) {
                b.table("logistics").remove(l);
            }
            return ok(null, "删除成功");
        });

        // 店铺相册：status 1 的是轮播图。旧版轮播图页不带 shopId：登录用户店里的图片，放在 shopSlideList 里
        b.on("shopslidelist", r -> {
            String shopId = r.p("shopId").isEmpty() ? myShop(b, r).getString("shopId") : r.p("shopId");
            JSONArray list = new JSONArray();
            for (JSONObject p : b.table("shopPics")) {
                if (p.getString("shopId").equals(shopId)) {
                    list.add(obj("shopSlideId", p.getString("shopSlideId"), "pic", p.getString("pic"), "status", p.getIntValue("status")));
                }
            }
            return ok(r.p("shopId").isEmpty() ? obj("shopSlideList", list) : list);
        });
        b.on("manage/addshopslide", r -> {
            JSONObject shop = myShop(b, r);
            ShopBackend.Upload file = r.uploads.get("pic");
            if (file == null || file.bytes.length == 0) {
                throw new Fail(0, "请选择图片");
            }
            synchronized (b) {
                b.table("shopPics").add(obj("shopSlideId", "p" + b.nextId("shopPics"), "shopId", shop.getString("shopId"),
                        "pic", b.keep(file), "status", 0));
            }
            return ok(null, "操作成功");
        });
        // 选中的图片（逗号分隔的 shopSlideId）设为轮播图，至多 5 张
        b.on("manage/setshopslide", r -> {
            List<JSONObject> pics = myPics(b, r);
            int slides = 0;
            for (JSONObject q : b.table("shopPics")) {
                slides += q.getString("shopId").equals(myShop(b, r).getString("shopId")) && q.getIntValue("status") == 1 ? 1 : 0;
            }
            for (JSONObject p : pics) {
                slides += p.getIntValue("status") == 1 ? 0 : 1;
            }
            if (slides > 5) {
                throw new Fail(0, "最多只能上传5张轮播图");
            }
            for (JSONObject p : pics) {
                p.put("status", 1);
            }
            return ok(null, "操作成功");
        });
        b.on("manage/deleteshopslide", r -> {
            List<JSONObject> pics = myPics(b, r);
            synchronized (b) {
                b.table("shopPics").removeAll(pics);
            }
            return ok(null, "操作成功");
        });

        // 认证：交了资料即认证中
        ShopBackend.Api validate = r -> {
            JSONObject shop = myShop(b, r);
            if (r.uploads.isEmpty()) {
                throw new Fail(0, "请上传证件照片");
            }
            JSONObject auth = new JSONObject(r.params.size());
            auth.putAll(r.params);
            for (ShopBackend.Upload u : r.uploads.values()) {
                auth.put(u.name, b.keep(u));
            }
            shop.put("auth", auth);
            shop.put("license", "1");
            return ok(null, "已提交认证信息，请等待！");
        };
        b.on("manage/shopcompanyvalidate", validate);
        b.on("manage/shoppeoplevalidate", validate);
    }

    private static void setLogistics(ShopBackend.Req r, JSONObject l) {
        String name = r.need("name", "请输入物流名称");
        try {
            l.put("price", new java.math.BigDecimal(r.need("price", "请输入运费")).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
        } catch (NumberFormatException e) {
            throw new Fail(0, "运费输入有误");
        }
        l.put("name", name);
    }

    /** 登录用户店里的图片，shopSlideId 为逗号分隔的编号 */
    private static List<JSONObject> myPics(ShopBackend b, ShopBackend.Req r) {
        String shopId = myShop(b, r).getString("shopId");
        List<JSONObject> pics = new ArrayList<>();
        for (String id : r.need("shopSlideId", "请选择图片").split(",")) {
            JSONObject p = b.find("shopPics", "shopSlideId", id.trim());
            if (p != null && shopId.equals(p.getString("shopId"))) {
                pics.add(p);
            }
        }
        if (pics.isEmpty()) {
            throw new Fail(0, "请选择图片");
        }
        return pics;
    }

    /** 登录用户的店里 key 为请求参数 key 的那一行 */
    private static JSONObject myRow(ShopBackend b, ShopBackend.Req r, String table, String key) {
        JSONObject shop = myShop(b, r);
        JSONObject row = b.find(table, key, r.p(key));
        if (row == null || !shop.getString("shopId").equals(row.getString("shopId"))) {
            throw new Fail(0, "不存在");
        }
        return row;
    }

    /** 店铺今天卖出（OrderApi.sold）的订单金额之和 */
    static java.math.BigDecimal todaySales(ShopBackend b, String shopId) {
        java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
        String today = b.now().substring(0, 10);
        for (JSONObject o : b.table("orders")) {
            if (shopId.equals(o.getString("shopId")) && OrderApi.sold(o)
                    && String.valueOf(o.getString("ctime")).startsWith(today) && o.getBigDecimal("sumPrice") != null) {
                sum = sum.add(o.getBigDecimal("sumPrice"));
            }
        }
        return sum;
    }

    /** 店铺所在的区县及其市、省，位置取区县的中心 */
    private static void setArea(ShopBackend b, JSONObject shop, JSONObject area) {
        shop.put("area", area.getString("areaId"));
        shop.put("city", area.getString("fid"));
        shop.put("province", b.find("areas", "areaId", area.getString("fid")).getString("fid"));
        shop.put("latitude", area.getDoubleValue("lat"));
        shop.put("longitude", area.getDoubleValue("lng"));
    }

    /** 登录用户的店（店主或管理员，见 ShopAdminApi），没有则 status 0 */
    static JSONObject myShop(ShopBackend b, ShopBackend.Req r) {
        JSONObject shop = ShopAdminApi.shopOf(b, r.user().getString("usersId"));
        if (shop == null) {
            throw new Fail(0, "您还没有店铺");
        }
        return shop;
    }
}
