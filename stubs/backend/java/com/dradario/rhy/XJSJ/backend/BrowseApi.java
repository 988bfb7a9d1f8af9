// Stands in for the shop's HTTP backend, which can't be had: the browsing paths (areas and cities,
// platform notices, shop and goods search, service-shop categories, platform sale events).
package com.dradario.rhy.XJSJ.backend;

import static com.dradario.rhy.XJSJ.backend.ShopBackend.obj;
import static com.dradario.rhy.XJSJ.backend.ShopBackend.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.backend.ShopBackend.Fail;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 浏览相关接口。平台数据在种子里：areas（城市行带拼音首字母 letter）、notices、hotWords、shopClasses、
 * shopCategories、sysSales。店铺和商品见 {@link HomeApi}。
 * 表 "sysSaleGoods"：salesId, goodsId —— 放进平台促销活动的商品（启动数据文件的 sale 行，或商家的促销）。
 */
public class BrowseApi {

    /** 上门服务（服务类店铺）的行业 */
    static final String SERVICE_TYPE = "29FCFAF9EDD4375DE050AA0A1B2B54AF";

    static void install(ShopBackend b) {
        // 下级地区：fid 为空时为省份
        b.on("getarea", r -> {
            String fid = r.p("fid").isEmpty() ? "0" : r.p("fid");
            JSONArray list = new JSONArray();
            for (JSONObject a : b.table("areas")) {
                if (fid.equals(a.getString("fid"))) {
                    JSONObject o = obj("areaId", a.getString("areaId"), "fid", fid, "name", a.getString("name"));
                    if (a.containsKey("lat")) {
                        o.put("latitude", a.getString("lat"));
                        o.put("longitude", a.getString("lng"));
                    }
                    list.add(o);
                }
            }
            return ok(list);
        });

        // 全部城市，按拼音首字母分组：{"B": [{areaId, name}], ...}
        b.on("getcitys", r -> {
            JSONObject letters = new JSONObject(true);
            for (JSONObject a : b.table("areas")) {
                if (a.containsKey("letter")) {
                    JSONArray list = letters.getJSONArray(a.getString("letter"));
                    if (list == null) {
                        letters.put(a.getString("letter"), list = new JSONArray());
                    }
                    list.add(obj("areaId", a.getString("areaId"), "name", a.getString("name")));
                }
            }
            return ok(letters);
        });

        // 平台公告，新的在前，分页；时间为毫秒
        b.on("noticelist", r -> {
            List<JSONObject> rows = new ArrayList<>(b.table("notices"));
            rows.sort(Comparator.comparing((JSONObject n) -> n.getString("ctime")).reversed());
            JSONArray list = new JSONArray();
            for (JSONObject n : HomeApi.page(rows, r)) {
                list.add(notice(n));
            }
            return ok(list);
        });

        b.on("getnotice", r -> {
            JSONObject n = b.find("notices", "noticeId", r.need("noticeId", "公告不存在"));
            if (n == null) {
                throw new Fail(0, "公告不存在");
            }
            return ok(notice(n));
        });

        // 搜店铺：店名或其上架商品名含关键词；fordef 只搜非服务类店铺，forservice 只搜服务类
        b.on("searchshopbyname", r -> ok(HomeApi.shopList(b, HomeApi.page(searchShops(b, r, 0), r), at(b, r))));
        b.on("searchshopbynamefordef", r -> ok(HomeApi.shopList(b, HomeApi.page(searchShops(b, r, 1), r), at(b, r))));
        b.on("searchshopbynameforservice", r ->
                ok(obj("shopList", HomeApi.shopList(b, HomeApi.page(searchShops(b, r, 2), r), at(b, r)))));

        // 搜商品：营业中店铺的上架商品，名称含关键词；searchsalesbyname 只搜促销商品（现价低于原价）
        b.on("searchgoodsbyname", r -> ok(obj("goodsList", searchGoods(b, r, false))));
        b.on("searchsalesbyname", r -> ok(obj("goodsList", searchGoods(b, r, true))));

        // 平台促销活动页：图片与起止时间（毫秒）
        b.on("salespage", r -> {
            JSONObject s = b.find("sysSales", "salesId", r.need("sysSalesId", "活动不存在"));
            if (s == null) {
                throw new Fail(0, "活动不存在");
            }
            String pic = b.picUrl(s.getString("pic"));
            return ok(obj("salesId", s.getString("salesId"), "salesType", s.getIntValue("salesType"),
                    "name", s.getString("name"), "bpic", pic, "spic", pic,
                    "stimer", HomeApi.millis(s.getString("stime")), "etimer", HomeApi.millis(s.getString("etime"))));
        });

        // 活动中的商品：已抢份数为活动开始后未取消订单中的件数，剩余为库存
        b.on("getgoodslistbysalesid", r -> {
            if (!r.p("shopId").isEmpty()) {
                return ShopPageApi.salesGoods(b, r);
            }
            JSONObject shopSale = b.find("shopSales", "salesId", r.p("salesId"));
            if (shopSale != null) { // 店铺自己的促销，不带 shopId：商家的参与商品页（PromotionApi）
                return ok(PromotionApi.goodsList(b, shopSale, r, false));
            }
            JSONObject s = b.find("sysSales", "salesId", r.need("salesId", "活动不存在"));
            if (s == null) {
                throw new Fail(0, "活动不存在");
            }
            JSONArray list = new JSONArray();
            for (JSONObject sg : b.table("sysSaleGoods")) {
                JSONObject g = b.find("goods", "goodsId", sg.getString("goodsId"));
                JSONObject shop = g == null ? null : b.find("shops", "shopId", g.getString("shopId"));
                if (!s.getString("salesId").equals(sg.getString("salesId")) || shop == null
                        || shop.getIntValue("status") != 1 || g.getIntValue("status") != 1) {
                    continue;
                }
                JSONObject o = HomeApi.goodsJson(b, g);
                o.getJSONObject("shop").put("name", shop.getString("name"));
                o.put("salesSalesNum", sold(b, g.getString("goodsId"), HomeApi.millis(s.getString("stime"))));
                o.put("salesInventory", g.getIntValue("inventory"));
                list.add(o);
            }
            return ok(list);
        });
    }

    static JSONObject notice(JSONObject n) {
        return obj("noticeId", n.getString("noticeId"), "title", n.getString("title"),
                "content", n.getString("content"), "ctime", HomeApi.millis(n.getString("ctime")));
    }

    /** 请求带的位置，没有则登录用户所在区县 */
    static double[] at(ShopBackend b, ShopBackend.Req r) {
        double[] at = HomeApi.location(r);
        return at != null ? at : HomeApi.userLocation(b, r.userOrNull());
    }

    /** kind 0 全部，1 非服务类，2 服务类；好评在前 */
    static List<JSONObject> searchShops(ShopBackend b, ShopBackend.Req r, int kind) {
        String name = r.need("name", "搜索字段不能为空");
        List<JSONObject> shops = new ArrayList<>();
        for (JSONObject shop : HomeApi.openShops(b)) {
            boolean service = SERVICE_TYPE.equals(shop.getString("shopTypeId"));
            if (kind == 1 && service || kind == 2 && !service) {
                continue;
            }
            boolean match = shop.getString("name").contains(name);
            for (JSONObject g : b.table("goods")) {
                match |= g.getIntValue("status") == 1 && shop.getString("shopId").equals(g.getString("shopId"))
                        && g.getString("name").contains(name);
            }
            if (match) {
                shops.add(shop);
            }
        }
        shops.sort(Comparator.comparing((JSONObject s) -> s.getDoubleValue("score")).reversed());
        return shops;
    }

    static JSONArray searchGoods(ShopBackend b, ShopBackend.Req r, boolean onSale) {
        String name = r.need("name", "搜索字段不能为空");
        List<JSONObject> goods = new ArrayList<>();
        for (JSONObject g : b.table("goods")) {
            JSONObject shop = b.find("shops", "shopId", g.getString("shopId"));
            if (shop != null && shop.getIntValue("status") == 1 && g.getIntValue("status") == 1
                    && g.getString("name").contains(name)
                    && (!onSale || g.getBigDecimal("eprice").compareTo(g.getBigDecimal("price")) < 0)) {
                goods.add(g);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject g : HomeApi.page(goods, r)) {
            list.add(HomeApi.goodsJson(b, g));
        }
        return list;
    }

    /** since 之后卖出（OrderApi.sold）的订单里这件商品的件数 */
    static int sold(ShopBackend b, String goodsId, long since) {
        int n = 0;
        for (JSONObject o : b.table("orders")) {
            JSONArray items = o.getJSONArray("goods");
            if (!OrderApi.sold(o) || items == null || o.getString("ctime") == null
                    || HomeApi.millis(o.getString("ctime")) < since) {
                continue;
            }
            for (int i = 0; i < items.size(); i++) {
                if (goodsId.equals(items.getJSONObject(i).getString("goodsId"))) {
                    n += items.getJSONObject(i).getIntValue("num");
                }
            }
        }
        return n;
    }
}
