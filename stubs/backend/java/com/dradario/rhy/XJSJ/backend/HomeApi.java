// Stands in for the shop's HTTP backend, which can't be had: the paths of the start screens and the
// main tabs (home, platform categories and shop lists, picks, follow page, sale tab, personal center).
package com.dradario.rhy.XJSJ.backend;

import static com.dradario.rhy.XJSJ.backend.ShopBackend.obj;
import static com.dradario.rhy.XJSJ.backend.ShopBackend.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.backend.ShopBackend.Fail;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 首页与各标签页的接口。店铺和商品是商家建的数据，存在表里（后来的接口写入，测试经 b.table(...).add 放入）：
 * <ul>
 * <li>"shops"：shopId, usersId（店主）, name, pic, titpic, summary, shopTypeId, shopClassId, shopCategoryId,
 * province/city/area（地区编码）, address, phone, opentime, longitude, latitude, score, grade, self（1 自营）,
 * recommend（1 平台推荐）, status（1 已审核营业中）, balance, license, range, ctime</li>
 * <li>"goods"：goodsId, shopId, name, pics（图片 URL 数组）, price（原价）, eprice（现价）, format, inventory,
 * salesNum, content, score, commentCount, recommend, status（1 上架）</li>
 * <li>"shopSales"：店铺的促销 shopId, name, status（1/4 减，2/5 折，3/6 赠），其余字段见 PromotionApi</li>
 * <li>"favoriteShops"：usersId, shopId（关注的店铺）</li>
 * <li>"orders"：ordersId, usersId, shopId, ctime, statusPay（0 未付 1 已付 4、5 其他付法）,
 * statusOrder（0–4 未完成，5、6 退款中，7 待评价，8 已评价，9 已取消）</li>
 * <li>"coupons"、"messages"：usersId</li>
 * </ul>
 * 平台数据在种子里：slides, notices, sysSales, shopTypes, shopClasses, shopCategories, saleCategories, hotWords。
 */
public class HomeApi {

    /** 首页“附近店铺”的范围，公里 */
    static final double NEARBY_KM = 20;
    static final int PAGE_SIZE = 10;

    static void install(ShopBackend b) {
        // 首页：轮播、公告、分类菜单、平台促销、所在区县、附近店铺（由近到远）
        b.on("index", r -> {
            double[] at = location(r);
            List<JSONObject> near = new ArrayList<>();
            for (JSONObject shop : openShops(b)) {
                if (at == null || km(at, shop) <= NEARBY_KM) {
                    near.add(shop);
                }
            }
            sortByDistance(near, at);
            JSONArray menu = new JSONArray();
            for (JSONObject c : b.table("shopClasses")) {
                menu.add(obj("name", c.getString("name"), "pic", b.picUrl(c.getString("pic")), "type", 0,
                        "line", c.getString("shopClassId")));
            }
            return ok(obj("slide", slides(b), "notice", notices(b), "geoCode", geoCode(b, at), "menu", menu,
                    "sales", sysSales(b), "shops", shopList(b, near, at)));
        });

        // 热搜词
        b.on("hotsearch", r -> ok(obj("hotSearchList", b.table("hotWords"))));

        // 精选：自营店铺（轮播）与平台推荐的店铺，由近到远
        b.on("choiceness", r -> {
            double[] at = location(r);
            List<JSONObject> self = new ArrayList<>(), recommend = new ArrayList<>();
            for (JSONObject shop : openShops(b)) {
                if (shop.getIntValue("self") == 1) {
                    self.add(shop);
                }
                if (shop.getIntValue("recommend") == 1) {
                    recommend.add(shop);
                }
            }
            sortByDistance(self, at);
            sortByDistance(recommend, at);
            return ok(obj("selfShopList", shopList(b, self, at), "recommendShopList", shopList(b, recommend, at)));
        });

        // 平台分类：分组及其下的分类
        b.on("sitecategory", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject c : b.table("shopClasses")) {
                list.add(obj("shopClassId", c.getString("shopClassId"), "name", c.getString("name"),
                        "pic", b.picUrl(c.getString("pic")), "shopCategoryList", categories(b, c.getString("shopClassId"))));
            }
            return ok(list);
        });

        // 某分组下的分类
        b.on("getshopcategorylist", r -> {
            String classId = r.need("shopClassId", "请选择分组");
            if (b.find("shopClasses", "shopClassId", classId) == null) {
                throw new Fail(0, "分组不存在");
            }
            return ok(categories(b, classId));
        });

        // 店铺列表：按分组/分类筛选，order 0 默认（有位置时由近到远）1 距离最近 2 好评优先 3 人气最高，分页
        b.on("shoplist", r -> {
            double[] at = location(r);
            if (at == null) {
                at = userLocation(b, r.userOrNull());
            }
            String classId = r.p("shopClassId"), categoryId = r.p("shopCategoryId");
            List<JSONObject> shops = new ArrayList<>();
            for (JSONObject shop : openShops(b)) {
                if ((classId.isEmpty() || classId.equals(shop.getString("shopClassId")))
                        && (categoryId.isEmpty() || categoryId.equals(shop.getString("shopCategoryId")))) {
                    shops.add(shop);
                }
            }
            String order = r.p("order");
            if (order.equals("2")) {
                shops.sort(Comparator.comparing((JSONObject s) -> s.getDoubleValue("score")).reversed());
            } else if (order.equals("3")) {
                shops.sort(Comparator.comparing((JSONObject s) -> monthSales(b, s)).reversed());
            } else {
                sortByDistance(shops, at);
            }
            return ok(shopList(b, page(shops, r), at));
        });

        // 关注页：所在区县、关注的店铺（未登录为空）、轮播、公告
        b.on("favoritepage", r -> {
            double[] at = location(r);
            JSONObject u = r.userOrNull();
            List<JSONObject> shops = new ArrayList<>();
            if (u != null) {
                for (JSONObject f : b.table("favoriteShops")) {
                    JSONObject shop = b.find("shops", "shopId", f.getString("shopId"));
                    if (u.getString("usersId").equals(f.getString("usersId")) && shop != null) {
                        shops.add(shop);
                    }
                }
            }
            sortByDistance(shops, at);
            return ok(obj("geoCode", geoCode(b, at), "favoriteShop", shopList(b, shops, at),
                    "slide", slides(b), "notice", notices(b)));
        });

        // 促销页的分类
        b.on("salecategory", r -> {
            JSONArray list = new JSONArray();
            for (Object id : b.seed.getJSONArray("saleCategories")) {
                JSONObject c = b.find("shopCategories", "shopCategoryId", id);
                if (c != null) {
                    list.add(obj("shopCategoryId", c.getString("shopCategoryId"), "name", c.getString("name")));
                }
            }
            return ok(obj("category", list));
        });

        // 促销商品：上架且现价低于原价，所在店铺营业中；可按店铺分类筛选，分页
        b.on("salegoods", r -> {
            String categoryId = r.p("shopCategoryId");
            List<JSONObject> goods = new ArrayList<>();
            for (JSONObject g : b.table("goods")) {
                JSONObject shop = b.find("shops", "shopId", g.getString("shopId"));
                if (shop != null && shop.getIntValue("status") == 1 && g.getIntValue("status") == 1
                        && g.getBigDecimal("eprice").compareTo(g.getBigDecimal("price")) < 0
                        && (categoryId.isEmpty() || categoryId.equals(shop.getString("shopCategoryId")))) {
                    goods.add(g);
                }
            }
            JSONArray list = new JSONArray();
            for (JSONObject g : page(goods, r)) {
                list.add(goodsJson(b, g));
            }
            return ok(obj("goods", list));
        });

        // 个人中心
        b.on("e/index", r -> {
            JSONObject u = r.user();
            String id = u.getString("usersId");
            int notPay = 0, notFinish = 0, notComment = 0, refund = 0;
            for (JSONObject o : b.table("orders")) {
                if (!id.equals(o.getString("usersId"))) {
                    continue;
                }
                int pay = o.getIntValue("statusPay"), state = o.getIntValue("statusOrder");
                if (state == 9) {
                    continue;
                }
                if (pay == 0) {
                    notPay++;
                } else if (state <= 4) {
                    notFinish++;
                } else if (state == 5 || state == 6) {
                    refund++;
                } else if (state == 7) {
                    notComment++;
                }
            }
            JSONObject shop = ShopAdminApi.shopOf(b, id);
            JSONObject city = b.find("areas", "areaId", u.getString("city"));
            return ok(obj("usersId", id,
                    "balance", u.getBigDecimal("balance").setScale(2, RoundingMode.HALF_UP).toPlainString(),
                    "score", String.valueOf(u.getIntValue("score")),
                    "couponCount", String.valueOf(b.count("coupons", "usersId", id)),
                    "messageCount", ExtrasApi.unreadMessages(b, u),
                    "orderCountNotPay", notPay,
                    "orderCountNotFinish", notFinish,
                    "orderCountNotComment", notComment,
                    "orderCountRefund", refund,
                    "issetQQ", u.getString("qqOpenId") == null || u.getString("qqOpenId").isEmpty() ? 0 : 1,
                    "issetWeiXin", u.getString("wxUnionId") == null || u.getString("wxUnionId").isEmpty() ? 0 : 1,
                    "telPhone", city != null && city.containsKey("sitePhone") ? city.getString("sitePhone") : b.seed.getString("sitePhone"),
                    // 1 店主（全部入口），2 管理员（店铺管理页按权限列出格子）
                    "shop", shop == null ? 0 : id.equals(shop.getString("usersId")) ? 1 : 2,
                    "shopId", shop == null ? "" : shop.getString("shopId")));
        });

        // 我的店铺（店主或管理员）
        b.on("manage/index", r -> {
            JSONObject u = r.user();
            JSONObject shop = MerchantApi.myShop(b, r);
            // 店铺的字段，另有 shop（同样的字段）、priv（店主的全部权限，管理员给他的）与今日销售额，新旧页面各取所需
            JSONObject info = shopInfo(b, shop);
            JSONObject nested = shopInfo(b, shop);
            String opentime = shop.getString("opentime");
            nested.put("opentime", opentime != null && opentime.startsWith("{") ? JSONObject.parseObject(opentime)
                    : obj("st", "", "et", "", "w0", "0", "w1", "0", "w2", "0", "w3", "0", "w4", "0", "w5", "0", "w6", "0"));
            info.put("shop", nested);
            ShopAdminApi.putPriv(b, u.getString("usersId"), shop, info);
            info.put("todaySalePrice", MerchantApi.todaySales(b, shop.getString("shopId")));
            return ok(info);
        });
    }

    // ------------------------------------------------------------------ data

    /** 已审核营业中的店铺 */
    static List<JSONObject> openShops(ShopBackend b) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject shop : b.table("shops")) {
            if (shop.getIntValue("status") == 1) {
                list.add(shop);
            }
        }
        return list;
    }

    static JSONArray categories(ShopBackend b, String classId) {
        JSONArray list = new JSONArray();
        for (JSONObject c : b.table("shopCategories")) {
            if (classId.equals(c.getString("shopClassId"))) {
                list.add(obj("shopCategoryId", c.getString("shopCategoryId"), "name", c.getString("name")));
            }
        }
        return list;
    }

    static JSONArray slides(ShopBackend b) {
        JSONArray list = new JSONArray();
        for (JSONObject s : b.table("slides")) {
            list.add(obj("picpath", b.picUrl(s.getString("pic")), "name", s.getString("name"),
                    "shopId", s.getString("shopId"), "shopTypeId", s.getString("shopTypeId")));
        }
        return list;
    }

    /** 平台公告，新的在前 */
    static JSONArray notices(ShopBackend b) {
        List<JSONObject> rows = new ArrayList<>(b.table("notices"));
        rows.sort(Comparator.comparing((JSONObject n) -> n.getString("ctime")).reversed());
        JSONArray list = new JSONArray();
        for (JSONObject n : rows) {
            list.add(obj("noticeId", n.getString("noticeId"), "title", n.getString("title"), "ctime", n.getString("ctime")));
        }
        return list;
    }

    /** 正在进行的平台促销（stime <= 现在 <= etime），时间为毫秒 */
    static JSONArray sysSales(ShopBackend b) {
        JSONArray list = new JSONArray();
        long now = System.currentTimeMillis();
        for (JSONObject s : b.table("sysSales")) {
            long start = millis(s.getString("stime")), end = millis(s.getString("etime"));
            if (start <= now && now <= end) {
                String pic = b.picUrl(s.getString("pic"));
                list.add(obj("salesId", s.getString("salesId"), "salesType", s.getIntValue("salesType"),
                        "name", s.getString("name"), "bpic", pic, "spic", pic, "stimer", start, "etimer", end,
                        "status", 1, "value", ""));
            }
        }
        return list;
    }

    static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("bad time in seed: " + time, e);
        }
    }

    /** 请求带的经纬度 {lat, lng}，没有或有误则 null */
    static double[] location(ShopBackend.Req r) {
        try {
            return new double[]{Double.parseDouble(r.p("latitude")), Double.parseDouble(r.p("longitude"))};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** 登录用户所在区县的经纬度，没有则 null */
    static double[] userLocation(ShopBackend b, JSONObject u) {
        JSONObject area = u == null ? null : b.find("areas", "areaId", u.getString("area"));
        return area == null || !area.containsKey("lat") ? null : new double[]{area.getDoubleValue("lat"), area.getDoubleValue("lng")};
    }

    /** 离所在位置最近的区县名，未知位置则空 */
    static String geoCode(ShopBackend b, double[] at) {
        JSONObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (JSONObject a : b.table("areas")) {
            if (at != null && a.containsKey("lat")) {
                double d = km(at[0], at[1], a.getDoubleValue("lat"), a.getDoubleValue("lng"));
                if (d < bestKm) {
                    bestKm = d;
                    best = a;
                }
            }
        }
        return best == null ? "" : best.getString("name");
    }

    /** 大圆距离，公里（半正矢公式） */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0088 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static double km(double[] at, JSONObject shop) {
        return km(at[0], at[1], shop.getDoubleValue("latitude"), shop.getDoubleValue("longitude"));
    }

    static void sortByDistance(List<JSONObject> shops, double[] at) {
        if (at != null) {
            shops.sort(Comparator.comparingDouble(s -> km(at, s)));
        }
    }

    static <T> List<T> page(List<T> rows, ShopBackend.Req r) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(r.p("page")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
        return rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }

    /** 店铺近 30 天卖出（OrderApi.sold）的订单数 */
    static int monthSales(ShopBackend b, JSONObject shop) {
        long since = System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000;
        int n = 0;
        for (JSONObject o : b.table("orders")) {
            if (shop.getString("shopId").equals(o.getString("shopId")) && OrderApi.sold(o)
                    && o.getString("ctime") != null && millis(o.getString("ctime")) >= since) {
                n++;
            }
        }
        return n;
    }

    static String distanceText(double km) {
        return km < 1 ? Math.round(km * 1000) + "m" : new BigDecimal(km).setScale(1, RoundingMode.HALF_UP) + "km";
    }

    static String name(ShopBackend b, String table, String key, String id) {
        JSONObject row = b.find(table, key, id);
        return row == null ? "" : row.getString("name");
    }

    /** 列表中的店铺（ShopSnapshotBean 的字段） */
    static JSONArray shopList(ShopBackend b, List<JSONObject> shops, double[] at) {
        JSONArray list = new JSONArray();
        for (JSONObject s : shops) {
            JSONArray sales = new JSONArray();
            for (JSONObject sale : b.table("shopSales")) {
                if (s.getString("shopId").equals(sale.getString("shopId")) && PromotionApi.running(sale)) {
                    sales.add(obj("name", sale.getString("name"), "status", sale.getIntValue("status")));
                }
            }
            JSONObject city = b.find("areas", "areaId", s.getString("city"));
            list.add(obj("shopId", s.getString("shopId"),
                    "selerId", s.getString("usersId"),
                    "shopTypeId", s.getString("shopTypeId"),
                    "name", s.getString("name"),
                    "pic", s.getString("pic") == null ? "" : s.getString("pic"),
                    "summary", s.getString("summary") == null ? "" : s.getString("summary"),
                    "score", s.getFloatValue("score"),
                    "grade", s.getIntValue("grade"),
                    "distance", at == null ? "" : distanceText(km(at, s)),
                    "salesMonthCount", monthSales(b, s),
                    "self", s.getIntValue("self"),
                    "shopTypeName", name(b, "shopTypes", "shopTypeId", s.getString("shopTypeId")),
                    "shopClassName", name(b, "shopClasses", "shopClassId", s.getString("shopClassId")),
                    "shopCategoryName", name(b, "shopCategories", "shopCategoryId", s.getString("shopCategoryId")),
                    "cityName", city == null ? "" : city.getString("name"),
                    "address", s.getString("address") == null ? "" : s.getString("address"),
                    "latitude", s.getDoubleValue("latitude"),
                    "longitude", s.getDoubleValue("longitude"),
                    "saleList", sales));
        }
        return list;
    }

    /** 列表中的商品（GoodsBean 的字段） */
    static JSONObject goodsJson(ShopBackend b, JSONObject g) {
        JSONObject shop = b.find("shops", "shopId", g.getString("shopId"));
        JSONArray pics = new JSONArray();
        JSONArray urls = g.getJSONArray("pics");
        for (int i = 0; urls != null && i < urls.size(); i++) {
            pics.add(obj("picUrl", urls.getString(i)));
        }
        return obj("goodsId", g.getString("goodsId"),
                "shopId", g.getString("shopId"),
                "name", g.getString("name"),
                "pics", pics,
                "price", money(g.getBigDecimal("price")),
                "eprice", money(g.getBigDecimal("eprice")),
                "format", g.getString("format") == null ? "" : g.getString("format"),
                "inventory", g.getIntValue("inventory"),
                "salesNum", BrowseApi.sold(b, g.getString("goodsId"), 0),
                "recommend", g.getIntValue("recommend"),
                "content", g.getString("content") == null ? "" : g.getString("content"),
                "score", g.getDoubleValue("score"),
                "commentCount", g.getIntValue("commentCount"),
                "shop", obj("shopTypeId", shop.getString("shopTypeId"),
                        "priceBeginSend", shop.getBigDecimal("priceBeginSend"),
                        "priceSend", shop.getBigDecimal("priceSend")));
    }

    static String money(BigDecimal v) {
        return v == null ? "0.00" : v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** 店铺资料（manage/index，ShopInfo 的字段）；店主有全部权限 */
    static JSONObject shopInfo(ShopBackend b, JSONObject s) {
        JSONObject city = b.find("areas", "areaId", s.getString("city"));
        JSONObject province = b.find("areas", "areaId", s.getString("province"));
        JSONObject area = b.find("areas", "areaId", s.getString("area"));
        JSONArray privs = new JSONArray();
        for (int i = 1; i <= 11; i++) {
            privs.add(obj("name", i, "status", 1));
        }
        JSONObject o = obj("shopId", s.getString("shopId"),
                "name", s.getString("name"),
                "grade", String.valueOf(s.getIntValue("grade")),
                "shopTypeId", s.getString("shopTypeId"),
                "shopTypeName", name(b, "shopTypes", "shopTypeId", s.getString("shopTypeId")),
                "shopClassId", s.getString("shopClassId"),
                "shopClassName", name(b, "shopClasses", "shopClassId", s.getString("shopClassId")),
                "shopCategoryId", s.getString("shopCategoryId"),
                "shopCategoryName", name(b, "shopCategories", "shopCategoryId", s.getString("shopCategoryId")),
                "status", s.getIntValue("status"),
                "summary", s.getString("summary") == null ? "" : s.getString("summary"),
                "pic", s.getString("pic") == null ? "" : s.getString("pic"),
                "titpic", s.getString("titpic") == null ? "" : s.getString("titpic"),
                "score", String.valueOf(s.getFloatValue("score")),
                "province", s.getString("province") == null ? "" : s.getString("province"),
                "provinceName", province == null ? "" : province.getString("name"),
                "city", s.getString("city") == null ? "" : s.getString("city"),
                "cityName", city == null ? "" : city.getString("name"),
                "area", s.getString("area") == null ? "" : s.getString("area"),
                "areaName", area == null ? "" : area.getString("name"),
                "address", s.getString("address") == null ? "" : s.getString("address"),
                "range", s.getString("range") == null ? "" : s.getString("range"),
                "reangName", s.getString("range") == null ? "" : s.getString("range") + "公里",
                "phone", s.getString("phone") == null ? "" : s.getString("phone"),
                "opentime", s.getString("opentime") == null ? "" : s.getString("opentime"),
                "commentCount", String.valueOf(b.count("comments", "shopId", s.getString("shopId"))),
                "license", s.getString("license") == null ? "" : s.getString("license"),
                "priceBeginSend", s.getBigDecimal("priceBeginSend") == null ? BigDecimal.ZERO : s.getBigDecimal("priceBeginSend"),
                "priceSend", s.getBigDecimal("priceSend") == null ? BigDecimal.ZERO : s.getBigDecimal("priceSend"),
                "balance", s.getBigDecimal("balance") == null ? BigDecimal.ZERO : s.getBigDecimal("balance"),
                "isMyShop", 1,
                "shopPrivList", privs);
        if (s.containsKey("payType")) {
            o.put("payType", s.getString("payType"));
        }
        return o;
    }
}
